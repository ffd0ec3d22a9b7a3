// Stand-in for MPAndroidChart's ComponentBase: what legend, description and axes share.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize;

    protected ComponentBase(float textSize) {
        this.textSize = textSize;
    }

    /**
     * setEnabled: a disabled component is not drawn.
     */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * setTextSize, in dp.
     */
    public void a(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
