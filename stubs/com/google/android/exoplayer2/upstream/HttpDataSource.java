// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a source of data over HTTP.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
