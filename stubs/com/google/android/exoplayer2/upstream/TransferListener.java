// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): told of data transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
