// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a source of media.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
