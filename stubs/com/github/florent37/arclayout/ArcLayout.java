// Stand-in for ArcLayout: a layout whose bottom edge curves down by the arc height. It clips its
// children through the library's clip-path manager, whose first-commit copy lives in
// com.github.florent37.arclayout.a.
package com.github.florent37.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.florent37.arclayout.a.OO0Oo;

public class ArcLayout extends FrameLayout {

    private final OO0Oo clipManager = new OO0Oo();
    private int arcHeight;

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        clipManager.O0OO0OO0Oo(new OO0Oo.O0OO0OO0Oo() {
            @Override
            public Path O0OO0OO0Oo(int width, int height) {
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(0, height - arcHeight);
                path.quadTo(width / 2f, height + arcHeight, width, height - arcHeight);
                path.lineTo(width, 0);
                path.close();
                return path;
            }

            @Override
            public boolean O0OO0OO0Oo() {
                return false;
            }
        });
    }

    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
        clipManager.OO0Oo(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipManager.OO0Oo(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipManager.O0OO0OO0Oo(getWidth(), getHeight()));
        super.draw(canvas);
        canvas.restore();
    }
}
