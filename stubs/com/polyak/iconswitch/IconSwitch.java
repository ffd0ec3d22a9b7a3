// Stand-in for IconSwitch (com.polyak.iconswitch.IconSwitch): its callers use only its side enum,
// IconSwitch.Checked.
package com.polyak.iconswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike IconSwitch.
 */
public class IconSwitch extends View {
    public enum Checked {
        LEFT,
        RIGHT
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
