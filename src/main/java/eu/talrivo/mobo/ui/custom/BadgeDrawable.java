/*
 * Draws a filled circle in the badge colour with the count centred on it in bold text, and sizes
 * the circle to the smaller side of its bounds. The paints are made once in the constructor.
 * setCount swaps the count and invalidates, so the host redraws. Alpha and colour filter go to
 * both paints, so circle and text fade or tint together.
 */
package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import eu.talrivo.mobo.util.Ui;

/**
 * Round badge with a count in it. A count of zero or less draws nothing.
 */
public class BadgeDrawable extends Drawable {

  private final Paint mBadgePaint;
  private final Paint mTextPaint;
  /**
   * Reused on every draw to measure the text, so no Rect is allocated per frame.
   */
  private final Rect mTextBounds = new Rect();
  private final int mSize;
  private int mCount;

  public BadgeDrawable(Context context, int badgeColor, int textColor, int count) {
    // Reported as both intrinsic width and height, so the badge asks for a 20dp square.
    mSize = (int) Ui.dpToPx(context, 20);
    mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mBadgePaint.setColor(badgeColor);
    mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mTextPaint.setColor(textColor);
    mTextPaint.setTextSize(Ui.dpToPx(context, 12));
    mTextPaint.setTextAlign(Paint.Align.CENTER);
    mTextPaint.setFakeBoldText(true);
    mCount = count;
  }

  public void setCount(int count) {
    mCount = count;
    // Without this the host keeps showing the old count until something else redraws it.
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    if (mCount <= 0) {
      return;
    }
    Rect bounds = getBounds();
    // The smaller side keeps the circle inside non-square bounds. For example 40x30 px gives a
    // radius of 15.
    float radius = Math.min(bounds.width(), bounds.height()) / 2f;
    canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mBadgePaint);

    // Counts above 99 would not fit, so they show as "99+".
    String text = mCount > 99 ? "99+" : String.valueOf(mCount);
    mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
    // drawText places the baseline at y, so adding half the measured text height moves the digits
    // down to sit about the centre.
    canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() + mTextBounds.height() / 2f, mTextPaint);
  }

  @Override
  public int getIntrinsicWidth() {
    return mSize;
  }

  @Override
  public int getIntrinsicHeight() {
    return mSize;
  }

  @Override
  public void setAlpha(int alpha) {
    mBadgePaint.setAlpha(alpha);
    mTextPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    mBadgePaint.setColorFilter(colorFilter);
    mTextPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Translucent because the corners outside the circle are left unpainted and alpha can be
    // lowered.
    return PixelFormat.TRANSLUCENT;
  }
}
