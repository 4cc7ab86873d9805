// Stand-in for TickView: a ring that draws a tick over its animation and reports the animation's
// start and end.
package com.github.chengang.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each call replays the tick from unticked, because this stub keeps no checked state, whereas the
 * library's toggle switches between ticked and unticked.
 */
public class TickView extends View {

    private static final long DURATION_MILLIS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TickAnimatorListener listener;
    private float fraction;

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener of the tick animation.
     */
    public void setTickAnimatorListener(TickAnimatorListener listener) {
        this.listener = listener;
    }

    /**
     * Ticks the view, playing the tick animation; the view starts unticked.
     */
    public void toggle() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onRotationStart(TickView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onRotationStop(TickView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 12);
        // The ring and tick are fixed white here, whereas the library's TickView takes its colours
        // from XML attributes, which this stub does not read.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2 - size / 12, paint);
        if (fraction > 0) {
            float x0 = getWidth() / 2f - size / 4;
            float y0 = getHeight() / 2f;
            float x1 = getWidth() / 2f - size / 12;
            float y1 = getHeight() / 2f + size / 6;
            float x2 = getWidth() / 2f + size / 4;
            float y2 = getHeight() / 2f - size / 6;
            float first = Math.min(1f, fraction * 2);
            canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
            if (fraction > 0.5f) {
                float second = (fraction - 0.5f) * 2;
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
            }
        }
    }

    /**
     * The animation's start, then its end.
     */
    public interface TickAnimatorListener {
        void onRotationStart(TickView tickView);

        void onRotationStop(TickView tickView);
    }
}
