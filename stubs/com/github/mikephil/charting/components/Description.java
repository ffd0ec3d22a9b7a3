// Stand-in for MPAndroidChart's Description: the text drawn in a chart's bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Fixed here; the library's Description has setText.
     */
    private final String text = "Description Label";

    public Description() {
        super(8f);
    }

    public String getText() {
        return text;
    }
}
