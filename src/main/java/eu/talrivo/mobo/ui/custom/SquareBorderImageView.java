/*
 * Square image view that draws a 2dp border in the theme's accent colour over the image while the
 * view is selected.
 */
package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Ui;

public class SquareBorderImageView extends ImageView {

  private Paint mPaint;
  private float mStrokeWidth;

  public SquareBorderImageView(Context context) {
    super(context);
    init();
  }

  public SquareBorderImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SquareBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The paint and stroke width are set up once, from the theme accent and 2dp converted to pixels.
   */
  private void init() {
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.STROKE);
    int color = Ui.getColorForAttribute(getContext(), R.attr.colorAccent);
    mPaint.setColor(color);
    mStrokeWidth = Ui.dpToPx(getContext(), 2f);
    mPaint.setStrokeWidth(mStrokeWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(isSelected()) {
      // The stroke is centred on the rectangle's edge, so insetting by half its width keeps the
      // whole border inside the view; with a 2dp stroke the rectangle sits 1dp in from each side.
      float halfStroke = mStrokeWidth / 2f;
      canvas.drawRect(halfStroke, halfStroke, getWidth() - halfStroke, getHeight() - halfStroke, mPaint);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Height is forced to the measured width, whatever height was asked for.
    int width = getMeasuredWidth();
    setMeasuredDimension(width, width);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // Redraws so onDraw adds or removes the border at once.
    invalidate();
  }
}
