// Stand-in for MPAndroidChart's AxisBase: labels, grid lines and axis line of one chart axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float granularity = 1f;
    private IndexAxisValueFormatter valueFormatter;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private Float axisMinimum;
    private int labelCount = 6;

    protected AxisBase() {
        super(10f);
    }

    /**
     * The smallest step between two labels.
     */
    public void setGranularity(float interval) {
        granularity = interval;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Null until one is set; the labels are then the plain numbers.
     */
    public IndexAxisValueFormatter getValueFormatter() {
        // The library returns a default formatter here instead of null.
        return valueFormatter;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /**
     * The axis starts here instead of at the smallest value.
     */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /**
     * Null while the axis starts at the smallest value.
     */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Force is accepted and not used, the labels keep to the granularity.
     */
    public void setLabelCount(int count, boolean force) {
        // Kept as given; the library clamps the count to 2 to 25.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
