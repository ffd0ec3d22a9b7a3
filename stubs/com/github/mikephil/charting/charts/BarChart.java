// Stand-in for MPAndroidChart's BarChart: a bar for every entry, in the colours of its data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<ChartData<IBarDataSet>> {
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
        ChartData<IBarDataSet> data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = toPixelX(entry.getX() - BAR_WIDTH / 2f, content);
                float right = toPixelX(entry.getX() + BAR_WIDTH / 2f, content);
                float top = toPixelY(Math.max(0f, entry.getY()), content);
                float bottom = toPixelY(Math.min(0f, entry.getY()), content);
                canvas.drawRect(left, top, right, bottom, fillPaint(set.getColor(i)));
                if (set.getBarBorderWidth() > 0f) {
                    canvas.drawRect(left, top, right, bottom, strokePaint(Color.BLACK, set.getBarBorderWidth()));
                }
                if (set.isDrawValuesEnabled()) {
                    // The value always sits above the bar's top edge, which for a negative bar is
                    // the zero line; MPAndroidChart places it below such a bar.
                    drawValue(canvas, set, s, entry, (left + right) / 2f, top);
                }
            }
        }
    }
}
