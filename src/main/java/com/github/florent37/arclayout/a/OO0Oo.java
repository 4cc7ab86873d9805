package com.github.florent37.arclayout.a;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class OO0Oo implements com.github.florent37.arclayout.a.O0OO0OO0Oo {
    protected final Path O0OO0OO0Oo = new Path();

    private final Paint OO0Oo = new Paint(Paint.ANTI_ALIAS_FLAG);//set default
    private O0OO0OO0Oo OO0O0O0o = null;

    public OO0Oo() {
        OO0Oo.setColor(Color.BLACK);
        OO0Oo.setStyle(Paint.Style.FILL);
        OO0Oo.setAntiAlias(true);
        OO0Oo.setStrokeWidth(1.0f);
    }

    @Override
    public Paint OO0Oo() {
        return OO0Oo;
    }

    @Override
    public boolean OO0O0O0o() {
        // False while no source is set; otherwise the source's own flag decides.
        return (OO0O0O0o != null && OO0O0O0o.O0OO0OO0Oo());
    }

    protected Path OO0O0O0o(final int width, final int height) {
        if (OO0O0O0o != null) {
            return OO0O0O0o.O0OO0OO0Oo(width, height);
        }
        return null;
    }

    public void O0OO0OO0Oo(O0OO0OO0Oo source) {
        this.OO0O0O0o = source;
    }

    @Override
    public Path O0OO0OO0Oo(int width, int height) {
        // Width and height are ignored; this returns the path last built by OO0Oo(width, height).
        return O0OO0OO0Oo;
    }

    @Override
    public Path O0OO0OO0Oo() {
        return O0OO0OO0Oo;
    }

    @Override
    public void OO0Oo(int width, int height) {
        // Reset first, so a missing source leaves an empty path rather than the previous shape.
        O0OO0OO0Oo.reset();

        final Path path = OO0O0O0o(width, height);
        if (path != null) {
            // Copies into the same Path instance, so callers already holding it see the new shape.
            this.O0OO0OO0Oo.set(path);
        }
    }

    public interface O0OO0OO0Oo {
        Path O0OO0OO0Oo(int w, int h);

        boolean O0OO0OO0Oo();
    }

}
