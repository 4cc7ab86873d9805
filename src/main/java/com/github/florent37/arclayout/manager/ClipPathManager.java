/*
 * Keeps one reusable Path that setupClipLayout rebuilds from a pluggable ClipPathCreator, and
 * hands out that same object as both the mask and the shadow outline. Callers set the creator,
 * then call setupClipLayout with the size before reading createMask or getShadowConvexPath.
 * Without a creator, or when it returns null, the path stays empty after the reset.
 */
package com.github.florent37.arclayout.manager;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class ClipPathManager implements ClipManager {
    protected final Path path = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//set default
    private ClipPathCreator clipPathCreator = null;

    public ClipPathManager() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public boolean requiresBitmap() {
        // False when no creator is set, so a missing creator never asks for a bitmap.
        return (clipPathCreator != null && clipPathCreator.requiresBitmap());
    }

    protected Path createClipPath(final int width, final int height) {
        if (clipPathCreator != null) {
            return clipPathCreator.createClipPath(width, height);
        }
        return null;
    }

    public void setClipPathCreator(ClipPathCreator source) {
        this.clipPathCreator = source;
    }

    @Override
    public Path createMask(int width, int height) {
        // Width and height are ignored; this returns the path last built by setupClipLayout.
        return path;
    }

    @Override
    public Path getShadowConvexPath() {
        return path;
    }

    @Override
    public void setupClipLayout(int width, int height) {
        // Resetting first means a null creator result leaves an empty path rather than the
        // previous shape.
        path.reset();

        final Path clipPath = createClipPath(width, height);
        if (clipPath != null) {
            path.set(clipPath);
        }
    }

    public interface ClipPathCreator {
        Path createClipPath(int w, int h);

        boolean requiresBitmap();
    }

}
