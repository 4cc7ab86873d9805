// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a seek bar.
package com.google.android.exoplayer2.ui;

public interface TimeBar {

    void setListener(OnScrubListener listener);

    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
