package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.talrivo.mobo.util.Ui;

/**
 * Puts the same margin around every item of a list or grid.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

  private final int mMargin;

  public MarginDecoration(Context context) {
    mMargin = (int) Ui.dpToPx(context, 4);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(mMargin, mMargin, mMargin, mMargin);
  }
}
