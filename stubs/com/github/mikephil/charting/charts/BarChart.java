// Stand-in for MPAndroidChart's BarChart: a bar for every entry, in the colours of its data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import d.c.b.a.d.c_2;
import d.c.b.a.d.h_2;

public class BarChart extends BarLineChartBase<h_2<d.c.b.a.g.b.a_2>> {
    /**
     * Bar width in x units, MPAndroidChart's default.
     */
    private static final float BAR_WIDTH = 0.85f;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With fit bars the x range is widened by half a bar, so the outer bars show in full.
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float getXPadding() {
        return fitBars ? BAR_WIDTH / 2f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        h_2<d.c.b.a.g.b.a_2> data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            d.c.b.a.g.b.a_2 set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                c_2 entry = set.getEntryForIndex(i);
                float left = toPixelX(entry.getX() - BAR_WIDTH / 2f, content);
                float right = toPixelX(entry.getX() + BAR_WIDTH / 2f, content);
                float top = toPixelY(Math.max(0f, entry.getY()), content);
                float bottom = toPixelY(Math.min(0f, entry.getY()), content);
                canvas.drawRect(left, top, right, bottom, fillPaint(set.getColor(i)));
                if (set.getBarBorderWidth() > 0f) {
                    canvas.drawRect(left, top, right, bottom, strokePaint(Color.BLACK, set.getBarBorderWidth()));
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, s, entry, (left + right) / 2f, top);
                }
            }
        }
    }
}
