// Stand-in for DownloadProgressBar, under the member names the app calls: a ring that fills with
// the progress and turns solid once the download has succeeded.
package com.panwrona.downloadprogressbar.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgressBar extends View {

    private static final long SUCCESS_ANIMATION_MILLIS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnProgressUpdateListener listener;
    private float progress;
    private boolean success;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 1 to 100 are ignored.
     */
    public void setProgress(int value) {
        if (value < 1 || value > 100) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
    }

    /**
     * Plays the success animation, then reports the success.
     */
    public void playToSuccess() {
        if (listener != null) {
            listener.onAnimationStarted();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSuccessResultState();
                if (listener != null) {
                    listener.onAnimationEnded();
                    listener.onAnimationSuccess();
                }
            }
        }, SUCCESS_ANIMATION_MILLIS);
    }

    /**
     * Shows the finished, successful state.
     */
    public void setSuccessResultState() {
        success = true;
        progress = 100;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        paint.setStyle(success ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(success ? Color.rgb(0x43, 0xA0, 0x47) : Color.LTGRAY);
        canvas.drawOval(bounds, paint);
        if (!success) {
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
        }
    }

    /**
     * In order: progress update, animation started, ended, success, error, manual progress
     * started, ended.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);

        void onAnimationStarted();

        void onAnimationEnded();

        void onAnimationSuccess();

        void onAnimationError();

        void onManualProgressStarted();

        void onManualProgressEnded();
    }
}
