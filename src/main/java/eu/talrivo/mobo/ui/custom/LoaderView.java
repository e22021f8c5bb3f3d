package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-size loading overlay: a dimmed background with a spinner in the middle. It is clickable, so
 * taps do not reach the views below while it shows.
 */
public class LoaderView extends FrameLayout {

  public LoaderView(Context context) {
    this(context, null);
  }

  public LoaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.argb(96, 0, 0, 0));
    setClickable(true);
    ProgressBar progressBar = new ProgressBar(context);
    progressBar.setIndeterminate(true);
    addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }
}
