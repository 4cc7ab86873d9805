// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the timeline of the prepared media.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
