// Stand-in for WaveLoadingView: a round gauge filled up to the progress in the wave colour, with
// its title in the middle.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private String centerTitle = "";
    private int progress;
    private int waveColor = Color.GREEN;
    private int waveBgColor = Color.DKGRAY;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        invalidate();
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    public void setWaveBgColor(int waveBgColor) {
        this.waveBgColor = waveBgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(waveBgColor);
        paint.setColor(waveColor);
        // A flat rectangle stands in for the library's animated wave and nothing moves: progress
        // 30 on a view 200 pixels high fills from y 140 to the bottom.
        canvas.drawRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight(), paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerTitle, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
