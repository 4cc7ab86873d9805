/*
 * Draws a bitmap centred in the view and, while rippling, stroked rings that grow outward from the
 * image's edge and fade as they widen. XML attributes set the ring count, spacing, colour and
 * whether rippling starts at once. onMeasure derives the size and the largest ring offset, then
 * resets the offsets. onDraw draws the image, then the rings, and while rippling schedules another
 * draw 50 ms later; each ring offset grows by 4 px per frame. startRipple and stopRipple switch
 * this loop on and off, and stopRipple also resets the offsets.
 */
package com.syvavik.voicechanger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syvavik.voicechanger.R;

public class WaterRippleView extends View {
  private Bitmap image;
  private int rippleCount;
  private int rippleSpacing;
  private int maxRadius;
  private int[] rippleOffsets;
  private int measuredWidth;
  private int measuredHeight;
  private boolean isRippling = false;
  private Paint paint;

  public WaterRippleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  public WaterRippleView(Context context) {
    this(context, null);
  }

  public WaterRippleView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The drawable must be a BitmapDrawable because it is cast to one. Without it the image is an empty pixel until setImageIcon gives one.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleView);
    int color = ta.getColor(R.styleable.WaterRippleView_wrvRippleColor,
        ContextCompat.getColor(context, R.color.colorPrimary));
    Drawable drawable = ta.getDrawable(R.styleable.WaterRippleView_wrvSrc);
    rippleCount = ta.getInt(R.styleable.WaterRippleView_wrvNumber, 2);
    rippleSpacing = ta.getDimensionPixelSize(R.styleable.WaterRippleView_wrvDistance, 16);
    isRippling = ta.getBoolean(R.styleable.WaterRippleView_wrvStart, false);
    ta.recycle();

    image = drawable == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : ((BitmapDrawable) drawable).getBitmap();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(color);
  }

  public void setImageIcon(Bitmap bitmap) {
    image = bitmap;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The wanted side leaves room for rippleCount rings of rippleSpacing on each side of the
    // image. For example, 2 rings of 16 px around a 100 px image give (32 + 50) * 2 = 164. The
    // height uses the same value, so the view is square unless the parent constrains it.
    int width = (rippleCount * rippleSpacing + (image.getWidth() / 2)) * 2;
    measuredWidth = resolveSize(width, widthMeasureSpec);
    measuredHeight = resolveSize(width, heightMeasureSpec);
    setMeasuredDimension(measuredWidth, measuredHeight);
    // This is the gap from the image's edge to the view's edge; with 164 and 100 it is 32.
    maxRadius = (measuredWidth - image.getWidth()) / 2;
    initRipples();
  }

  /**
   * We need to displace the ripple offsets in order to spread them evenly.
   */
  private void initRipples() {
    // Offsets start at 0, -maxRadius/count, -2*maxRadius/count and so on. With maxRadius 32 and 2
    // rings they are 0 and -16, so the second ring enters 16 px behind the first and the rings
    // stay evenly spaced.
    rippleOffsets = new int[rippleCount];
    for (int i = 0; i < rippleOffsets.length; i++) {
      rippleOffsets[i] = (-maxRadius / rippleCount) * i;
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    drawImage(canvas);
    if (isRippling) {
      drawRipples(canvas);
      //post a delay to redraw
      postInvalidateDelayed(50);
    }
  }

  private void drawImage(Canvas canvas) {
    int left  = (measuredWidth - image.getWidth()) / 2;
    int top = (measuredHeight - image.getHeight()) / 2;
    canvas.drawBitmap(image, left, top, null);
  }

  private void drawRipples(Canvas canvas) {
    for (int offset : rippleOffsets) {
      // A negative offset is a ring that has not started yet. It is not drawn here but is still
      // advanced below.
      if (offset < 0) continue;
      // Stroke width grows with the offset and alpha shrinks with it. At offset 16 of 32, the
      // stroke is 16 and the alpha is 255 - 127 = 128. The radius of image half-width plus
      // offset/2 puts the stroke's inner edge at the image's edge.
      paint.setStrokeWidth(offset);
      paint.setAlpha(255 - (offset * 255 / maxRadius));
      canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, (image.getWidth() / 2) + (offset / 2), paint);
    }

    for (int i = 0; i < rippleOffsets.length; i++) {
      rippleOffsets[i] += 4;
      // A ring that passes maxRadius restarts at 0, so the rings loop for as long as rippling
      // lasts.
      if (rippleOffsets[i] > maxRadius) rippleOffsets[i] = 0;
    }
  }

  public void startRipple() {
    isRippling = true;
    postInvalidate();
  }

  public void stopRipple() {
    isRippling = false;
    // Resetting the offsets means a later startRipple begins again with staggered rings.
    initRipples();
    postInvalidate();
  }
}
