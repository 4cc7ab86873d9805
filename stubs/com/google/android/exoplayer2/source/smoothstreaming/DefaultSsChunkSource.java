// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the chunks of a SmoothStreaming stream.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
