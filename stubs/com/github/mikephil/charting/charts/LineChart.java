// Stand-in for MPAndroidChart's LineChart: a line through each data set's points, with fill,
// circles and values as the set asks.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        LineData data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            float[] xs = new float[count];
            float[] ys = new float[count];
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                xs[i] = toPixelX(entry.getX(), content);
                ys[i] = toPixelY(entry.getY(), content);
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    // Control points halfway along x keep the curve level at each point.
                    float midX = (xs[i - 1] + xs[i]) / 2f;
                    line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[count - 1], content.bottom);
                // The fill always runs down to the bottom of the content area; MPAndroidChart's
                // default fill stops at zero when a set has values on both sides of it.
                fill.lineTo(xs[0], content.bottom);
                fill.close();
                int color = set.getFillColor();
                canvas.drawPath(fill, fillPaint(Color.argb(set.getFillAlpha(), Color.red(color),
                        Color.green(color), Color.blue(color))));
            }
            canvas.drawPath(line, strokePaint(set.getColor(0), 1f));
            for (int i = 0; i < count; i++) {
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), fillPaint(set.getCircleColor()));
                    if (set.isDrawCircleHoleEnabled()) {
                        canvas.drawCircle(xs[i], ys[i], dp(set.getCircleHoleRadius()),
                                fillPaint(set.getCircleHoleColor()));
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, s, set.getEntryForIndex(i), xs[i], ys[i]);
                }
            }
        }
    }
}
