// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the player's view. Audio has no picture: it keeps the seek bar among its
// children at the player's position while it is on screen.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private static final long UPDATE_MILLIS = 200;

    private SimpleExoPlayer player;
    private int controllerShowTimeoutMs;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof DefaultTimeBar) {
                        ((DefaultTimeBar) child).setDuration(player.getDuration());
                        ((DefaultTimeBar) child).setPosition(player.getCurrentPosition());
                    }
                }
            }
            postDelayed(this, UPDATE_MILLIS);
        }
    };

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(update);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(update);
        super.onDetachedFromWindow();
    }
}
