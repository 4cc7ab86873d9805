// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): track selection by bandwidth.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    public static final class Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
