/*
 * Draws a circular fill gauge: a translucent liquid level that rises with a progress percent,
 * clipped to a circle inside a thin ring. A WaveTask, posted every DELAY ms, rebuilds two paths
 * from the current progress and wave phases and invalidates the view; onDraw only paints those
 * paths. setProgress moves the level, setWaving picks moving waves or a flat rectangle and starts
 * or stops the task, and onLayout supplies the sizes the task reads. The task stops rescheduling
 * at 100 percent, and the next setProgress call restarts it.
 */
package com.lormeno.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lormeno.util.DisplayUtils;

public class CircleWaveView extends View
{

	private float phaseFront;

	private PaintFlagsDrawFilter drawFilter;

	private Path wavePath;
	private Path backWavePath;
	private int viewHeight;
	private int viewWidth;

	private int waveTop;

	private float progress;
	private Paint forePaint;
	private Paint backPaint;
	private static final int forePaintColor = Color.parseColor("#66FFFFFF");
	private Path clipPath;

	/**
	 * Scaled to pixels in the constructor by the display density, truncated to int; at density
	 * 2.75, 40 becomes 110.
	 */
	private int waveLength = 40;// dp 长度
	private float halfWaveLength;
	/**
	 * Field initializers run after the View constructor, so getContext is already available here.
	 */
	private int waveAmplitude =DisplayUtils.dpToPx(getContext(), 7.0f);// dp 增幅

	private float waveSpeed = 0.1f;

	private float phaseBack = 3.0f;

	private int waveSize;

	private final float waveRatio = 0.5f;

	private WaveTask waveTask;

	private Paint outlinePaint;

	private static final int outlinePaintColor = Color
			.parseColor("#FFFFFFFF");
	private Paint ringPaint;

	private Paint fillPaint;

	private boolean pendingStart;

	public CircleWaveView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			// Software drawing lets canvas.clipPath in onDraw work on hardware-accelerated
			// canvases that do not support path clipping.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		float density = context.getResources().getDisplayMetrics().density;
		this.inset = density * inset;
		waveLength  *= density;
		this.halfWaveLength = waveLength * 0.5f;
		this.wavePath = new Path();
		this.backWavePath = new Path();
		this.clipPath = new Path();

		this.forePaint = new Paint();
		this.backPaint = new Paint();
		this.ringPaint = new Paint();
		this.fillPaint = new Paint();

		this.fillPaint.setColor(outlinePaintColor);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setFilterBitmap(true);

		this.ringPaint.setStyle(Paint.Style.STROKE);
		this.ringPaint.setColor(Color.parseColor("#77ffffff"));
		this.ringPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.2f));
		this.ringPaint.setAntiAlias(true);
		this.fillPaint.setFilterBitmap(true);
		
		

		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

		this.outlinePaint = new Paint();
		this.outlinePaint.setColor(outlinePaintColor);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.2f));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		
		canvas.setDrawFilter(drawFilter);
		// At full progress the waves are skipped and only the ring is drawn.
		if(this.progress<1)
		{
			canvas.save();
			clipPath.reset();
			
			
			// Centres a square of side viewHeight horizontally, using integer division; width 300
			// and height 200 give offset 50.
			float offset = (viewWidth-viewHeight)/2;
			// Both terms are equal because waveSize is viewHeight; the radius minus the ring
			// stroke and inset keeps the liquid inside the ring.
			float r = Math.min(waveSize / 2 - DisplayUtils.dpToPx(getContext(), 1.2f)-inset, viewHeight / 2 - DisplayUtils.dpToPx(getContext(), 1.2f)-inset);
			clipPath.addCircle(offset + (waveSize / 2), (viewHeight / 2), r , Path.Direction.CW);
			canvas.clipPath(clipPath);
			
			
			canvas.drawPath(backWavePath, backPaint);
			canvas.drawPath(wavePath, forePaint);
			
		
			canvas.restore();
		}
		
		canvas.drawCircle(this.getWidth() / 2.0f, this.getHeight() / 2.0f,
				(this.getHeight() - ringPaint.getStrokeWidth()) / 2.0f - this.inset, ringPaint);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		viewHeight = bottom - top;
		viewWidth = right - left;
		// The waves span a square as wide as the view is tall.
		waveSize = viewHeight;

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A fresh task on each attach; it is posted only if waving was turned on before attach.
		waveTask = new WaveTask();
		if (waving)
		{
			postDelayed(waveTask,DELAY);
		}
	}

	private class WaveTask implements Runnable
	{

		

		@Override
		public void run()
		{
			synchronized (CircleWaveView.this)
			{
				// The liquid surface in pixels from the top; progress 0.25 at height 200 gives
				// 150.
				waveTop = (int) ((1 - progress) * viewHeight);
                
            	wavePath.reset();
            	backWavePath.reset();
            	float offset = (viewWidth-viewHeight)/2;
            	float right = (offset+viewHeight);
            	
				// getProgress also lifts a progress of 0 or less to 0.03, so a small sliver of
				// liquid always shows.
				if (isWaving() && progress != 1 && getProgress() != 100)
				{
					if ((phaseBack) > Float.MAX_VALUE)
					{
						phaseBack = 0;
					} else
					{
						// Each 40 ms tick shifts the phase by 0.1 radians, so the wave appears to
						// drift.
						phaseBack += waveSpeed;
					}

					if ((phaseFront) > Float.MAX_VALUE)
					{
						phaseFront = 0;
					} else
					{
						phaseFront += waveSpeed;
					}

					wavePath.moveTo(offset, viewHeight);
					// i steps by 0.5 wave lengths and runs a little past the square's width; with
					// waveSize 200 and waveLength 110 it visits 0 to 2, five points.
					for (float i =  0; i * waveLength <= waveSize
							+ halfWaveLength; i += waveRatio)
					{
						wavePath.lineTo(
								offset + i * waveLength,
								(float) (waveAmplitude * Math.cos((phaseFront)
										+ i))
										+ waveTop);
					}
					wavePath.lineTo(right, viewHeight);
					backWavePath.moveTo(0, viewHeight);
					
					for (float i = 0; i * waveLength <= waveSize
							+ halfWaveLength; i += waveRatio)
					{
						backWavePath.lineTo(
								offset + i * waveLength ,
								(float) (waveAmplitude * Math.cos((phaseBack)
										+ i))
										+ waveTop);
					}
					backWavePath.lineTo(right, viewHeight);

				} else
				{
					// 绘制四边形
					wavePath.moveTo(offset, viewHeight);
					wavePath.lineTo(right, viewHeight);
					wavePath.lineTo(right, waveTop);
					wavePath.lineTo(offset, waveTop);
					wavePath.close();
					backWavePath.moveTo(offset, viewHeight);
					backWavePath.lineTo(right, viewHeight);
					backWavePath.lineTo(right, waveTop);
					backWavePath.lineTo(offset, waveTop);
					backWavePath.close();

				}
				invalidate();
				// At 100 the loop stops, and pendingStart lets the next setProgress restart it.
				if (getProgress() != 100)
				{
					postDelayed(this, DELAY);
				} else
				{
					pendingStart = true;
				}
			}
		}
	}

	private static final long DELAY = 40;

	private boolean waveEnabled;

	private boolean waving = false;

	private float inset = 0;

	public void setProgress(float progress)
	{
		forePaint.setColor(forePaintColor);
		forePaint.setStyle(Paint.Style.FILL);
		forePaint.setAntiAlias(true);
		forePaint.setFilterBitmap(true);
		
		backPaint.setColor(forePaintColor);
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setAntiAlias(true);
		backPaint.setFilterBitmap(true);

		// Takes a percent and clamps it to 1; 150 becomes 1.0. Negative values are not clamped
		// here.
		float p = progress * 0.01f;
		this.progress = (p) > 1 ? 1 : p;
		// Restarts the task only if it stopped at 100 percent.
		if (pendingStart)
		{
			removeCallbacks(waveTask);
			postDelayed(waveTask, DELAY);
			pendingStart = false;
		}

	}

	private int getProgress()
	{
		if (progress <= 0)
		{
			progress = 0.03f;
		}
		// Truncates the fraction to an int percent; 0.375 gives 37.
		return (int) (progress * 100);
	}

	private boolean isWaving()
	{
		return this.waveEnabled;
	}

	public void setWaving(boolean waving)
	{
		// waveEnabled shapes the paths, while setWaveDrawState controls whether the task runs.
		this.waveEnabled = waving;
		setWaveDrawState(waving);
	}

	public void setWaveDrawState(boolean draw)
	{
		this.waving = draw;
		if (draw)
		{
			// Removing first leaves at most one pending task.
			removeCallbacks(waveTask);
			postDelayed(waveTask, DELAY);
		} else
		{
			removeCallbacks(waveTask);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops the loop so no ticks run while the view is off the window.
		removeCallbacks(waveTask);
	}
}
