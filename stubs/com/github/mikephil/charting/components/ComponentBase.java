// Stand-in for MPAndroidChart's ComponentBase: what legend, description and axes share.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize;

    protected ComponentBase(float textSize) {
        this.textSize = textSize;
    }

    /**
     * A disabled component is not drawn.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * In dp.
     */
    public void setTextSize(float size) {
        // Not clamped here; the library clamps the size to 6 to 24.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
