package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Three shapes drawn side by side. Each one's scale pulses on its own staggered animator.
 */
public class BallPulseIndicator extends Indicator {
    /**
     * One scale factor per shape, indexed like the animators in onCreateAnimators(). All start at full size, so a
     * frame drawn before any update shows three full shapes.
     */
    private float[] scaleFloats = {1.0f, 1.0f, 1.0f};

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        // The start offsets are 120 ms apart, so the three shapes pulse one after another instead
        // of together.
        final int[] animationDelays = {120, 240, 360};
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The count of 3 must match animationDelays and the slots in scaleFloats.
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // The scale goes 1.0 to 0.3 and back to 1.0 within each 750 ms cycle, so every cycle
            // ends at the size it started from.
            ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            // With the start delays above, the third shape trails the first by 240 ms, about a
            // third of this cycle.
            anim.setDuration(750L);
            // An INFINITE repeat count makes the animation loop until it is stopped.
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setStartDelay(animationDelays[i]);
            addUpdateListener(anim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Copy index into a final local so each listener writes only its own slot.
                    scaleFloats[index] = ((Float) animation.getAnimatedValue()).floatValue();
                    // postInvalidate() may be called from any thread and schedules a redraw with
                    // the new scale.
                    postInvalidate();
                }
            });
            animators.add(anim);
        }
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Two diameters plus 4 between shapes gives 6 radii plus 8 units of gap, and this fits
        // them into the smaller of getWidth() and getHeight(). For example, min 100 gives a
        // radius of (100 - 8) / 6 ≈ 15.33.
        float radius = (Math.min(getWidth(), getHeight()) - 8.0f) / 6.0f;
        // Start one diameter plus one gap left of the middle so that the second shape is centred.
        // With getWidth() = 100 and the radius above, x ≈ 50 - 34.67 = 15.33.
        float x = (getWidth() / 2) - ((radius * 2.0f) + 4.0f);
        // Integer division happens before widening, so a height of 101 gives 50, not 50.5. The x
        // above is rounded the same way.
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            // save/restore stops each shape's translate and scale from adding up across the loop.
            canvas.save();
            // Centres are a diameter plus 4 apart. With the radius above: 15.33, 50, 84.67.
            float translateX = ((radius * 2.0f) * i) + x + (i * 4);
            canvas.translate(translateX, y);
            // Scaling after the translate shrinks each shape about its own centre. At 0.3, a
            // radius of 15.33 draws as about 4.6.
            canvas.scale(this.scaleFloats[i], this.scaleFloats[i]);
            canvas.drawCircle(0.0f, 0.0f, radius, paint);
            canvas.restore();
        }
    }
}
