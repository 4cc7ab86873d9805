// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a player of local WAV files. It reads the file's length, and while it
// plays, its position runs on the main looper's clock to the end (idle, buffering, ready, ended).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Wav;

public class SimpleExoPlayer implements ExoPlayer {

    private static final long TICK_MILLIS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners hear only state changes and errors; unlike ExoPlayer, this stub never calls
     * onTimelineChanged, onTracksChanged, onLoadingChanged, onPositionDiscontinuity or
     * onPlaybackParametersChanged.
     */
    private final List<EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMillis;
    private long positionMillis;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (state == STATE_READY && playWhenReady) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        stopTicking();
        positionMillis = 0;
        setState(STATE_BUFFERING);
        // Only an ExtractorMediaSource naming a local file is played, read as WAV; DASH, HLS and
        // SmoothStreaming sources, which ExoPlayer streams, end in onPlayerError here.
        final File file = source instanceof ExtractorMediaSource ? ((ExtractorMediaSource) source).getFile() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file == null) {
                        throw new java.io.IOException("only local files can be played");
                    }
                    durationMillis = Wav.read(file).durationMillis();
                    setState(STATE_READY);
                    startTicking();
                } catch (java.io.IOException e) {
                    setState(STATE_IDLE);
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(new ExoPlaybackException(e.getMessage()));
                    }
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        advance();
        this.playWhenReady = playWhenReady;
        notifyState();
        startTicking();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * This gives 0 until prepared media has been read, whereas ExoPlayer gives C.TIME_UNSET for an
     * unknown duration.
     */
    public long getDuration() {
        return durationMillis;
    }

    public long getCurrentPosition() {
        advance();
        return positionMillis;
    }

    public void seekTo(long positionMs) {
        positionMillis = Math.max(0, Math.min(positionMs, durationMillis));
        lastTick = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && positionMillis < durationMillis) {
            setState(STATE_READY);
        }
        startTicking();
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    public void release() {
        stopTicking();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void startTicking() {
        handler.removeCallbacks(tick);
        lastTick = SystemClock.uptimeMillis();
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    private void stopTicking() {
        handler.removeCallbacks(tick);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (state == STATE_READY && playWhenReady) {
            positionMillis = Math.min(durationMillis, positionMillis + now - lastTick);
            if (positionMillis >= durationMillis) {
                lastTick = now;
                setState(STATE_ENDED);
                return;
            }
        }
        lastTick = now;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
