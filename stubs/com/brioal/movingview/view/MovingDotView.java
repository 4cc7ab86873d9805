// Stand-in for MovingDotView: a row of dots that fills from
// the start progress to the target one over the animation, telling its listener the progress.
package com.brioal.movingview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brioal.movingview.listener.OnProgressChangeListener;

public class MovingDotView extends View {

    private static final int DOTS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int toProgress;
    private long duration;
    private float shown;
    private OnProgressChangeListener listener;

    public MovingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        shown = progress;
        invalidate();
    }

    public void setToProgress(int toProgress) {
        this.toProgress = toProgress;
    }

    public void setAnimatorDuration(long duration) {
        this.duration = duration;
    }

    public void setChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the animation.
     */
    public void startAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                shown = progress + (toProgress - progress) * fraction;
                invalidate();
                if (listener != null) {
                    listener.onProgressChange(fraction);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i < shown * DOTS / 100 ? Color.WHITE : Color.argb(80, 255, 255, 255));
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, step / 4, paint);
        }
    }
}
