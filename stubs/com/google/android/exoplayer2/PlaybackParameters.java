// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the playback speed and pitch (the stand-in plays at normal speed).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
