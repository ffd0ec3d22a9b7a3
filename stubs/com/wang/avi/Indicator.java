// Stand-in for AVLoadingIndicatorView's Indicator (com.wang.avi.Indicator): a drawable that draws one
// frame and runs the animators that change it.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Indicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    private ArrayList<ValueAnimator> animators;

    protected Indicator() {
        // The paint starts gray here, while the library's Indicator starts white; this stub also
        // has no setColor to change it.
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Creates the animators; called once, on the first start.
     */
    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    /**
     * Draws one frame within getWidth() by getHeight().
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Registers the listener that start() attaches to the animator.
     */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.put(animator, listener);
    }

    /**
     * Asks for a redraw.
     */
    public void postInvalidate() {
        invalidateSelf();
    }

    /**
     * Height of the drawing area.
     */
    public int getHeight() {
        return getBounds().height();
    }

    /**
     * Width of the drawing area.
     */
    public int getWidth() {
        return getBounds().width();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        draw(canvas, paint);
        canvas.restore();
    }

    @Override
    public void start() {
        if (animators == null) {
            animators = onCreateAnimators();
        }
        if (isRunning()) {
            return;
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            if (animator.isStarted()) {
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            if (animator.isStarted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
