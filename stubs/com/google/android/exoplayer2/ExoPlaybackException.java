// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a playback failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
