// Stand-in for ExoPlayer 2 (the r2.4 API the app calls): the extractors for container formats.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
