// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a source of data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
