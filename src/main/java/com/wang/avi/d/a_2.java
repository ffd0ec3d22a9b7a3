package com.wang.avi.d;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Three shapes drawn side by side. Each one's scale pulses on its own staggered animator.
 */
public class a_2 extends com.wang.avi.a_2 {
    /**
     * One scale factor per shape, indexed like the animators in c(). All start at full size, so a
     * frame drawn before any update shows three full shapes.
     */
    private float[] k = {1.0f, 1.0f, 1.0f};

    @Override // com.wang.avi.a_2
    public ArrayList<ValueAnimator> c() {
        // The start offsets are 120 ms apart, so the three shapes pulse one after another instead
        // of together.
        final int[] animationDelays = {120, 240, 360};
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // The scale goes 1.0 to 0.3 and back to 1.0 within each 750 ms cycle, so every cycle
            // ends at the size it started from.
            ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            anim.setDuration(750L);
            // A repeat count of -1 makes the animation loop until it is stopped.
            anim.setRepeatCount(-1);
            anim.setStartDelay(animationDelays[i]);
            a(anim, new ValueAnimator.AnimatorUpdateListener() {
                @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Copy index into a final local so each listener writes only its own slot.
                    k[index] = ((Float) animation.getAnimatedValue()).floatValue();
                    d();
                }
            });
            animators.add(anim);
        }
        return animators;
    }

    @Override // com.wang.avi.a_2
    public void a(Canvas canvas, Paint paint) {
        // Two diameters plus 4 between shapes gives 6 radii plus 8 units of gap, and this fits
        // them into the smaller of b() and a(). For example, min 100 gives a radius of (100 - 8) /
        // 6 ≈ 15.33.
        float radius = (Math.min(b(), a()) - 8.0f) / 6.0f;
        // Start one diameter plus one gap left of the middle so that the second shape is centred.
        // With b() = 100 and the radius above, x ≈ 50 - 34.67 = 15.33.
        float x = (b() / 2) - ((radius * 2.0f) + 4.0f);
        float y = a() / 2;
        for (int i = 0; i < 3; i++) {
            // save/restore stops each shape's translate and scale from adding up across the loop.
            canvas.save();
            // Centres are a diameter plus 4 apart. With the radius above: 15.33, 50, 84.67.
            float translateX = ((radius * 2.0f) * i) + x + (i * 4);
            canvas.translate(translateX, y);
            canvas.scale(this.k[i], this.k[i]);
            canvas.drawCircle(0.0f, 0.0f, radius, paint);
            canvas.restore();
        }
    }
}
