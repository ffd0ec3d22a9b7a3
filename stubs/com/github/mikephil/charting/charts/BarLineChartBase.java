// Stand-in for MPAndroidChart's Chart and BarLineChartBase: a view that keeps its data, legend,
// description, axes and settings, and draws them plainly.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private static final int NO_DATA_COLOR = Color.rgb(247, 189, 51);
    private static final int GRID_COLOR = Color.rgb(200, 200, 200);
    private static final int MAX_LABELS = 100;

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private String noDataText = "No chart data available.";
    private boolean scaleEnabled = true;
    private boolean touchEnabled = true;
    private boolean drawBorders;
    private ValueAnimator animator;
    /**
     * 0 to 1 while an animation grows the values from the bottom; 1 otherwise.
     */
    private float phaseY = 1f;
    private float xLow;
    private float xHigh;
    private float yLow;
    private float yHigh;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null clears the chart, which then shows the no-data text.
     */
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * This chart has no zooming; the setting is kept.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /**
     * The values grow from the bottom over the given time.
     */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go only to the plain View handling here, so there is no dragging, zooming or
        // value highlighting as in MPAndroidChart.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        if (data == null) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint(12f, NO_DATA_COLOR, Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        xLow = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : data.getXMin() - getXPadding();
        xHigh = data.getXMax() + getXPadding();
        if (xHigh - xLow < 1e-6f) {
            xLow -= 0.5f;
            xHigh += 0.5f;
        }
        // The y range always takes in zero and ignores any axis minimum set on either y axis,
        // unlike MPAndroidChart, whose y axis honours setAxisMinimum and does not force zero for
        // line data.
        yLow = Math.min(0f, data.getYMin());
        yHigh = Math.max(0f, data.getYMax());
        // Room above the highest value for its text.
        yHigh += (yHigh - yLow) * 0.1f;
        if (yHigh - yLow < 1e-6f) {
            yHigh = yLow + 1f;
        }

        float left = getPaddingLeft() + widthOfYLabels(axisLeft);
        float right = getWidth() - getPaddingRight() - widthOfYLabels(axisRight);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - drawLegend(null, 0);
        float xLabelsHeight = heightOfXLabels();
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= xLabelsHeight;
        } else {
            top += xLabelsHeight;
        }
        viewPortHandler.restrainViewPort(left, top, getWidth() - right, getHeight() - bottom);
        RectF content = viewPortHandler.getContentRect();

        drawYAxis(canvas, axisLeft, content, true);
        drawYAxis(canvas, axisRight, content, false);
        drawXAxis(canvas, content, xLabelsHeight);
        if (drawBorders) {
            strokePaint(Color.BLACK, 1f);
            canvas.drawRect(content, paint);
        }
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas, content);
        canvas.restore();
        drawLegend(canvas, getHeight() - getPaddingBottom());
        if (description.isEnabled()) {
            textPaint(description.getTextSize(), Color.BLACK, Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5f),
                    getHeight() - getPaddingBottom() - dp(5f), paint);
        }
    }

    /**
     * Draws every data set inside the content area.
     */
    protected abstract void drawData(Canvas canvas, RectF content);

    /**
     * Room kept at each side of the x range, in x units.
     */
    protected float getXPadding() {
        return 0f;
    }

    protected float toPixelX(float x, RectF content) {
        return content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    protected float toPixelY(float y, RectF content) {
        return content.bottom - (y * phaseY - yLow) / (yHigh - yLow) * content.height();
    }

    /**
     * Draws an entry's value centred above the given point, through the set's formatter if it has
     * one; a value at an edge is moved inside the content area so that it shows whole.
     */
    protected void drawValue(Canvas canvas, IDataSet<?> set, int setIndex, Entry entry, float x, float y) {
        IValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null
                ? formatter.getFormattedValue(entry.getY(), entry, setIndex, viewPortHandler)
                : format(entry.getY());
        textPaint(set.getValueTextSize(), Color.BLACK, Paint.Align.CENTER);
        RectF content = viewPortHandler.getContentRect();
        float half = paint.measureText(text) / 2f;
        x = Math.max(content.left + half, Math.min(content.right - half, x));
        canvas.drawText(text, x, y - dp(5f), paint);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected Paint fillPaint(int color) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    protected Paint strokePaint(int color, float widthDp) {
        fillPaint(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(widthDp));
        return paint;
    }

    private Paint textPaint(float sizeDp, int color, Paint.Align align) {
        fillPaint(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTextAlign(align);
        return paint;
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private float widthOfYLabels(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint(axis.getTextSize(), Color.BLACK, Paint.Align.LEFT);
        float width = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, paint.measureText(yLabel(axis, i)));
        }
        return width + dp(10f);
    }

    private String yLabel(YAxis axis, int index) {
        int steps = Math.max(1, axis.getLabelCount() - 1);
        // The labels split the range into equal steps from the label count alone, while
        // MPAndroidChart rounds the interval to a tidy number unless the count is forced.
        return format(Math.round((yLow + (yHigh - yLow) * index / steps) * 100f) / 100f);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF content, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        int steps = Math.max(1, axis.getLabelCount() - 1);
        for (int i = 0; i <= steps; i++) {
            float y = content.bottom - content.height() * i / steps;
            if (axis.isDrawGridLinesEnabled()) {
                strokePaint(GRID_COLOR, 1f);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                textPaint(axis.getTextSize(), Color.BLACK, isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = isLeft ? content.left - dp(5f) : content.right + dp(5f);
                canvas.drawText(yLabel(axis, i), x, y + paint.getTextSize() / 3f, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            strokePaint(Color.GRAY, 1f);
            float x = isLeft ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private float xStep() {
        return xAxis.getGranularity() > 0f ? xAxis.getGranularity() : 1f;
    }

    private String xLabel(float x) {
        return xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(x) : format(x);
    }

    /**
     * The height the x labels take once turned by the label angle.
     */
    private float heightOfXLabels() {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint(xAxis.getTextSize(), Color.BLACK, Paint.Align.CENTER);
        float width = 0f;
        float step = xStep();
        float x = (float) Math.ceil(xLow / step) * step;
        for (int i = 0; i < MAX_LABELS && x <= xHigh; i++, x += step) {
            width = Math.max(width, paint.measureText(xLabel(x)));
        }
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        return (float) (Math.abs(Math.sin(angle)) * width + Math.abs(Math.cos(angle)) * paint.getTextSize())
                + dp(5f);
    }

    private void drawXAxis(Canvas canvas, RectF content, float labelsHeight) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        float step = xStep();
        float x = (float) Math.ceil(xLow / step) * step;
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        for (int i = 0; i < MAX_LABELS && x <= xHigh; i++, x += step) {
            float px = toPixelX(x, content);
            if (xAxis.isDrawGridLinesEnabled()) {
                strokePaint(GRID_COLOR, 1f);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xLabel(x);
                textPaint(xAxis.getTextSize(), Color.BLACK, Paint.Align.CENTER);
                float halfWidth = (float) (Math.abs(Math.cos(angle)) * paint.measureText(label)
                        + Math.abs(Math.sin(angle)) * paint.getTextSize()) / 2f;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    px = Math.max(halfWidth, Math.min(getWidth() - halfWidth, px));
                }
                float centerY = bottom ? lineY + labelsHeight / 2f : lineY - labelsHeight / 2f;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), px, centerY);
                canvas.drawText(label, px, centerY + paint.getTextSize() / 3f, paint);
                canvas.restore();
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            strokePaint(Color.GRAY, 1f);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
    }

    /**
     * Lays the legend entries out in rows above bottomY and draws them when canvas is given;
     * returns the height the legend takes.
     */
    private float drawLegend(Canvas canvas, float bottomY) {
        // Only entries given through setCustom are shown, and with none the legend takes no room;
        // MPAndroidChart would build entries from the data sets' labels and colours.
        if (!legend.isEnabled() || legend.getEntries().isEmpty()) {
            return 0f;
        }
        textPaint(legend.getTextSize(), Color.BLACK, Paint.Align.LEFT);
        float form = dp(8f);
        float gap = dp(6f);
        float lineHeight = Math.max(form, paint.getTextSize()) + gap;
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight();
        int rows = 1;
        float x = left;
        for (LegendEntry entry : legend.getEntries()) {
            String label = entry.label != null ? entry.label : "";
            float width = form + gap / 2f + paint.measureText(label) + gap;
            if (legend.isWordWrapEnabled() && x > left && x + width > right) {
                rows++;
                x = left;
            }
            x += width;
        }
        float height = rows * lineHeight;
        if (canvas != null) {
            float y = bottomY - height + lineHeight / 2f;
            x = left;
            for (LegendEntry entry : legend.getEntries()) {
                String label = entry.label != null ? entry.label : "";
                textPaint(legend.getTextSize(), Color.BLACK, Paint.Align.LEFT);
                float width = form + gap / 2f + paint.measureText(label) + gap;
                if (legend.isWordWrapEnabled() && x > left && x + width > right) {
                    y += lineHeight;
                    x = left;
                }
                canvas.drawText(label, x + form + gap / 2f, y + paint.getTextSize() / 3f, paint);
                canvas.drawRect(x, y - form / 2f, x + form, y + form / 2f, fillPaint(entry.formColor));
                x += width;
            }
        }
        return height;
    }
}
