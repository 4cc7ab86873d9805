// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a SmoothStreaming stream (not played by the stand-in).
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource implements MediaSource {
    public SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultSsChunkSource.Factory chunkSourceFactory,
            Handler eventHandler, Object eventListener) {
    }
}
