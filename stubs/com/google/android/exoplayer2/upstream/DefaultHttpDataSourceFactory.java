// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): makes HTTP data sources.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
    }
}
