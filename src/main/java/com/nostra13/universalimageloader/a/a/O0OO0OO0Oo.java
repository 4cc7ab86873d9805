package com.nostra13.universalimageloader.a.a;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Deprecated contract keyed by image URI: two overloads take stream or bitmap data and may throw
 * IOException; the third maps a URI to a File.
 */
@Deprecated
public interface O0OO0OO0Oo {
    boolean O0OO0OO0Oo(String imageUri, InputStream imageStream, com.nostra13.universalimageloader.b.OO0Oo.O0OO0OO0Oo listener) throws IOException;

    boolean O0OO0OO0Oo(String imageUri, Bitmap bitmap) throws IOException;

    File O0OO0OO0Oo(String imageUri);
}
