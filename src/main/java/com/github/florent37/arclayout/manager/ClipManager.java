/*
 * Describes a source of a clip mask path, the paint to draw it and a shadow outline, all sized by
 * a width and height.
 */
package com.github.florent37.arclayout.manager;

import android.graphics.Paint;
import android.graphics.Path;

public interface ClipManager {
    Paint getPaint();

    boolean requiresBitmap();

    Path createMask(int width, int height);

    Path getShadowConvexPath();

    void setupClipLayout(int width, int height);
}
