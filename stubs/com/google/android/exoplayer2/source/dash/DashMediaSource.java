// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): a DASH stream (not played by the stand-in).
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {
    public DashMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory, DefaultDashChunkSource.Factory chunkSourceFactory,
            Handler eventHandler, Object eventListener) {
    }
}
