// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the tracks of the prepared media.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
