// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the seek bar: it draws the played part of the track and turns a drag
// along it into scrub events.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DefaultTimeBar extends View implements TimeBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrubListener listener;
    private long position;
    private long duration;

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListener(OnScrubListener listener) {
        this.listener = listener;
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0 || listener == null) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        setPosition((long) (fraction * duration));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrubStart(this, position);
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onScrubMove(this, position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onScrubStop(this, position, event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float played = duration > 0 ? getWidth() * position / (float) duration : 0;
        // Bar height and colours come from the view's size and fixed values here; the library's
        // DefaultTimeBar takes them from XML attributes and also draws buffered progress and a
        // scrubber handle.
        paint.setStrokeWidth(getHeight() / 3f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
        canvas.drawLine(0, y, played, y, paint);
    }
}
