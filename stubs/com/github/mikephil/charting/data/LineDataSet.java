// Stand-in for MPAndroidChart's LineDataSet: the points of one line with its line, fill and circle
// styles.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode {
        LINEAR,
        HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private boolean drawFilled;
    private int fillColor = DEFAULT_COLOR;
    private int fillAlpha = 85;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private int circleColor = DEFAULT_COLOR;
    private int circleHoleColor = Color.WHITE;
    private float circleRadius = 8f;
    private float circleHoleRadius = 4f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * setMode.
     */
    public void a(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * setDrawFilled: fills the area under the line.
     */
    public void b(boolean enabled) {
        drawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /**
     * setFillColor.
     */
    public void i(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * setFillAlpha, 0 to 255.
     */
    public void f(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /**
     * setDrawCircles: a circle on every point.
     */
    public void d(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    /**
     * setDrawCircleHole.
     */
    public void c(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    /**
     * setCircleColor.
     */
    public void e(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * setCircleHoleColor.
     */
    public void h(int color) {
        circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    /**
     * setCircleRadius, in dp.
     */
    public void d(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * setCircleHoleRadius, in dp.
     */
    public void c(float radius) {
        circleHoleRadius = radius;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }
}
