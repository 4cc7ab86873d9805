// Stand-in for ArcLayout: a layout whose bottom edge curves down by the arc height. It clips its
// children through the library's clip-path manager in com.github.florent37.arclayout.manager.
package com.github.florent37.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.florent37.arclayout.manager.ClipPathManager;

public class ArcLayout extends FrameLayout {

    private final ClipPathManager clipManager = new ClipPathManager();
    /**
     * This stays 0 until setArcHeight is called, because this stub reads no arc attributes from
     * XML, whereas the library's ArcLayout takes its arc height from them.
     */
    private int arcHeight;

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        clipManager.setClipPathCreator(new ClipPathManager.ClipPathCreator() {
            @Override
            public Path createClipPath(int width, int height) {
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(0, height - arcHeight);
                path.quadTo(width / 2f, height + arcHeight, width, height - arcHeight);
                path.lineTo(width, 0);
                path.close();
                return path;
            }

            @Override
            public boolean requiresBitmap() {
                return false;
            }
        });
    }

    public void setArcHeight(int arcHeight) {
        this.arcHeight = arcHeight;
        clipManager.setupClipLayout(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipManager.setupClipLayout(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipManager.createMask(getWidth(), getHeight()));
        super.draw(canvas);
        canvas.restore();
    }
}
