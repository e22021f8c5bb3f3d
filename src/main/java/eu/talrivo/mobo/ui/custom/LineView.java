package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Ui;

/**
 * Progress line of a service indicator: a grey track filled up to the percentage, in red when the
 * indicator is due and in the accent colour otherwise.
 */
public class LineView extends View {

  private Paint mTrackPaint;
  private Paint mValuePaint;
  private int mColorAccent;
  private int mColorRed;
  private int mPercentage = 0;

  public LineView(Context context) {
    this(context, null);
  }

  public LineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mColorAccent = Ui.getColorForAttribute(context, R.attr.colorAccent);
    mColorRed = ContextCompat.getColor(context, R.color.indicator_red);
    mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mTrackPaint.setColor(ContextCompat.getColor(context, R.color.line_grey));
    mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mValuePaint.setColor(mColorAccent);
  }

  public void drawRedPaint(boolean red) {
    mValuePaint.setColor(red ? mColorRed : mColorAccent);
    invalidate();
  }

  /**
   * Values outside 0..100 are clamped, so an overdue indicator shows a full line.
   */
  public void setValue(int percentage) {
    mPercentage = Math.max(0, Math.min(100, percentage));
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = resolveSize((int) Ui.dpToPx(getContext(), 6), heightMeasureSpec);
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float radius = getHeight() / 2f;
    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mTrackPaint);
    if (mPercentage > 0) {
      canvas.drawRoundRect(0, 0, getWidth() * mPercentage / 100f, getHeight(), radius, radius, mValuePaint);
    }
  }
}
