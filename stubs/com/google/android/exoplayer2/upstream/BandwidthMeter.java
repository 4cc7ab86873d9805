// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): estimates bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
