/*
 * A disk image cache keyed by URI: save stores a stream or a bitmap, and get returns the cached
 * file.
 */
package com.nostra13.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface DiscCacheAware {
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    File get(String imageUri);
}
