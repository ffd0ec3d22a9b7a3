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
     * setGranularity: the smallest step between two labels.
     */
    public void b(float interval) {
        granularity = interval;
    }

    public float getGranularity() {
        return granularity;
    }

    /**
     * setValueFormatter.
     */
    public void a(IndexAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Null until one is set; the labels are then the plain numbers.
     */
    public IndexAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * setDrawLabels.
     */
    public void e(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /**
     * setDrawGridLines.
     */
    public void d(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /**
     * setDrawAxisLine.
     */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /**
     * setAxisMinimum: the axis starts here instead of at the smallest value.
     */
    public void c(float min) {
        axisMinimum = min;
    }

    /**
     * Null while the axis starts at the smallest value.
     */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * setLabelCount; force is accepted and not used, the labels keep to the granularity.
     */
    public void a(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
