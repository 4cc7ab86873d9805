package com.github.florent37.arclayout.a;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Supplies a paint and a path built for a given width and height.
 */
public interface O0OO0OO0Oo {
    Paint OO0Oo();

    boolean OO0O0O0o();

    Path O0OO0OO0Oo(int width, int height);

    Path O0OO0OO0Oo();

    void OO0Oo(int width, int height);
}
