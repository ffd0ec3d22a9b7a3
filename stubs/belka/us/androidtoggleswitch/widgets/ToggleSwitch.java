// Stand-in for android-toggle-switch's ToggleSwitch (belka.us.androidtoggleswitch.widgets): a row
// of toggles of which one is checked. The toggles are the child views given in the layout.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToggleSwitch extends LinearLayout {
    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private static final int ACTIVE_BACKGROUND = Color.rgb(2, 136, 209);
    private static final int INACTIVE_BACKGROUND = Color.rgb(238, 238, 238);
    private static final int INACTIVE_TEXT = Color.rgb(128, 128, 128);
    /**
     * -1 while no toggle is checked.
     */
    private int checkedPosition = -1;
    private OnToggleSwitchChangeListener listener;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    /**
     * Checks the toggle at position without calling the listener, as a tap would.
     */
    public void setCheckedTogglePosition(int position) {
        checkedPosition = position;
        updateToggles();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(view -> {
            int position = indexOfChild(view);
            if (position != checkedPosition) {
                setCheckedTogglePosition(position);
                if (listener != null) {
                    listener.onToggleSwitchChangeListener(position, true);
                }
            }
        });
        updateToggles();
    }

    private void updateToggles() {
        for (int i = 0; i < getChildCount(); i++) {
            View toggle = getChildAt(i);
            boolean checked = i == checkedPosition;
            toggle.setSelected(checked);
            toggle.setBackgroundColor(checked ? ACTIVE_BACKGROUND : INACTIVE_BACKGROUND);
            if (toggle instanceof TextView) {
                ((TextView) toggle).setTextColor(checked ? Color.WHITE : INACTIVE_TEXT);
            }
        }
    }
}
