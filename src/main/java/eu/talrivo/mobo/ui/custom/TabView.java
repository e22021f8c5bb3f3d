/*
 * Three-item tab bar inflated from a layout, with vehicle, dialog and me icons. Clicks map to
 * positions 0, 1 and 2 and go to a TabListener; a click does not change the selection itself, so
 * the caller must call setCurrentItem to tint and animate the chosen icon. setBadge shows or hides
 * a count badge on the dialog item.
 */
package eu.talrivo.mobo.ui.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Ui;

public class TabView extends LinearLayout {
  public interface TabListener {
    void onClickedTab(int position);
  }

  public interface TabStyleable {
    int getDrawable(int position);
    int getBadge(int position);
  }

  /**
   * Icon resources in the same order as mMenuItems, so index i picks the drawable for item i.
   */
  int[] MENU_DRAWABLES = new int[] {
      R.mipmap.auto_menu,
      R.mipmap.dialog_menu,
      R.mipmap.me_menu
  };

  @BindView(R.id.menu_dialog_badge) TextView mDialogBadge;

  /**
   * The binding order gives the positions that setCurrentItem compares against.
   */
  @BindViews({R.id.menu_vehicle, R.id.menu_dialog_icon, R.id.menu_me}) ImageView[] mMenuItems;

  /**
   * -1 means no item has been chosen yet.
   */
  int mCurrentItem = -1;
  TabListener mTabListener = null;

  int mColorAccent;
  int mColorGrey;

  public TabView(Context context) {
    this(context, null);
  }

  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.view_tab, this, true);
    // Binding must happen before mDialogBadge or mMenuItems are touched.
    ButterKnife.bind(this, layout);

    // The badge stays hidden until setBadge gets a positive count.
    mDialogBadge.setVisibility(GONE);

    mColorAccent = Ui.getColorForAttribute(getContext(), R.attr.colorAccent);
    mColorGrey = ContextCompat.getColor(getContext(), R.color.tab_grey);
  }

  @OnClick({R.id.menu_vehicle, R.id.menu_dialog, R.id.menu_me})
  public void onClickedItem(View v) {
    // With no listener set, clicks are ignored.
    if (mTabListener != null) {
      switch (v.getId()) {
        case R.id.menu_vehicle:
          mTabListener.onClickedTab(0);
          break;
        case R.id.menu_dialog:
          mTabListener.onClickedTab(1);
          break;
        case R.id.menu_me:
          mTabListener.onClickedTab(2);
          break;
      }
    }
  }

  /**
   * An item outside 0 to 2, such as -1, leaves all icons grey and plays no animation.
   */
  public void setCurrentItem(final int item) {
    mCurrentItem = item;
    for (int i = 0; i < mMenuItems.length; i++) {
      // Kept final so the anonymous update listener can scale this view.
      final View view = mMenuItems[i];
      if (i == item) {
        mMenuItems[i].setImageDrawable(Ui.getTintDrawable(getContext(), MENU_DRAWABLES[i], mColorAccent));
      } else {
        mMenuItems[i].setImageDrawable(Ui.getTintDrawable(getContext(), MENU_DRAWABLES[i], mColorGrey));
      }

      if (i == item) {
        // Keyframes give a bounce over 500 ms on both axes: the icon grows to 115%, dips to 95%,
        // then settles at 102% and finally 100%.
        final ValueAnimator valAnim = ValueAnimator.ofFloat(1f, 1.15f, 0.95f, 1.02f, 1f);
        valAnim.setDuration(500);
        valAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            view.setScaleX(animatedValue);
            view.setScaleY(animatedValue);
          }
        });
        valAnim.start();
      }
    }
  }

  public void setBadge(int count) {
    if (count > 0) {
      // The int is formatted as decimal text, for example 5 becomes "5"; zero or negative counts
      // hide the badge.
      mDialogBadge.setText(String.format("%s", count));
      mDialogBadge.setVisibility(VISIBLE);
    } else {
      mDialogBadge.setVisibility(GONE);
    }
  }

  public int getCurrentItem() {
    return mCurrentItem;
  }

  public void setTabListener(TabListener tabListener) {
    mTabListener = tabListener;
  }
}
