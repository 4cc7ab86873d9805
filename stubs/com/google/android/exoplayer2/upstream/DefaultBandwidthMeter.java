// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the bandwidth meter.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
