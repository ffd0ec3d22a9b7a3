// Stand-in for IconSwitch (com.polyak.iconswitch.IconSwitch): its callers use only its side enum,
// which they name b_2 (IconSwitch.Checked).
package com.polyak.iconswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconSwitch extends View {
    public enum b_2 {
        LEFT,
        RIGHT
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
