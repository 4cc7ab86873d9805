// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): media in a plain file, here a local one.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
            Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }

    /**
     * The local file the URI names (a path or a file: URI), or null for any other URI.
     */
    public File getFile() {
        return uri.getScheme() == null || "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }
}
