/*
 * Builds a row of icon tabs from a ViewPager whose adapter implements PagerIconTabProvider, and
 * keeps the tabs and the pager in step. setViewPager must run first: it inflates one tab per page
 * and registers the strip as a page-change listener. Clicking a tab moves the pager to the page
 * index stored in that tab's tag. On each page selection every icon is tinted with the normal
 * colour, then the selected one with the accent colour. updateBadges reads badge text from the
 * same adapter on demand, and page events are passed on to mOnPageChangeListener when it is
 * non-null.
 */
package eu.talrivo.mobo.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.util.Ui;

import org.apache.commons.lang3.StringUtils;

public class PagerIconTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

  private ViewPager                           mViewPager;
  /**
   * One holder per adapter page, indexed by page position; replaced whenever populateTabs runs.
   */
  private TabHolder[]                         mTabs;

  private ViewPager.OnPageChangeListener      mOnPageChangeListener;

  private int                                 tabColorNormal;
  private int                                 tabColorSelected;

  /**
   * Implemented by the ViewPager adapter so the strip can ask for each page's icon and badge text
   * by position.
   */
  public interface PagerIconTabProvider {

    Drawable getPageIconDrawable(int position);

    /**
     * Null, empty or "0" hides the badge in updateBadges; any other text is shown as is.
     */
    String getBadge(int position);
  }

  public PagerIconTabStrip(Context context) {
    this(context, null);
  }

  public PagerIconTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVerticalGravity(Gravity.CENTER_VERTICAL);
    // Both tint colours are read once here, from a colour resource and the theme's accent
    // attribute.
    tabColorNormal = ContextCompat.getColor(this.getContext(), R.color.tab_grey);
    tabColorSelected = Ui.getColorForAttribute(this.getContext(), R.attr.colorAccent);
  }

  public void setViewPager(ViewPager viewPager) {
    mViewPager = viewPager;
    // A missing adapter, or one that is not a PagerIconTabProvider, leaves the strip empty and
    // unregistered, though mViewPager is still stored.
    if (mViewPager.getAdapter() == null || !(mViewPager.getAdapter() instanceof PagerIconTabProvider)) {
      // do nothing
    } else {
      populateTabs();
      mViewPager.addOnPageChangeListener(this);
    }
  }

  private void populateTabs() {
    // Drops tabs from an earlier call so pages are not added twice.
    if (this.getChildCount() > 0) removeAllViews();
    PagerIconTabProvider tabProvider = (PagerIconTabProvider) mViewPager.getAdapter();
    // Zero width with weight 0.2 lets the row share its width by weight; every tab gets the same
    // params, so all tabs get equal shares.
    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
    int pageCount = mViewPager.getAdapter().getCount();
    mTabs = new TabHolder[pageCount];
    for (int j = 0; j < pageCount; j++) {
      View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null, false);
      TabHolder tabHolder = new TabHolder();
      tabHolder.tab = v;
      tabHolder.icon = (ImageView) v.findViewById(R.id.image_icon);
      tabHolder.badge = (TextView) v.findViewById(R.id.text_badge);

      // The page index kept in the tag is what onClick reads back.
      tabHolder.tab.setTag(j);
      tabHolder.tab.setOnClickListener(this);
      tabHolder.icon.setImageDrawable(tabProvider.getPageIconDrawable(j));
      mTabs[j] = tabHolder;
      addView(v, params);
    }
  }

  @Override
  public void onClick(View v) {
    Object idObj = v.getTag();
    if (idObj != null) {
      // The tag is the Integer set in populateTabs, unboxed by this cast.
      int pageId = (int) idObj;
      mViewPager.setCurrentItem(pageId);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (mOnPageChangeListener != null) {
      mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // Resets every icon first so only the new page keeps the accent tint; position must lie within
    // mTabs.
    for (TabHolder tabHolder : mTabs) {
      tabHolder.icon.setColorFilter(tabColorNormal);
    }
    mTabs[position].icon.setColorFilter(tabColorSelected);

    if (mOnPageChangeListener != null) {
      mOnPageChangeListener.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (mOnPageChangeListener != null) {
      mOnPageChangeListener.onPageScrollStateChanged(state);
    }
  }

  /**
   * Needs tabs already built by setViewPager. For example, badge "3" shows "3", while "0" or ""
   * hides the badge.
   */
  public void updateBadges() {
    PagerIconTabProvider tabProvider = (PagerIconTabProvider) mViewPager.getAdapter();
    for (int i = 0; i < mTabs.length; i++) {
      TabHolder tabHolder = mTabs[i];
      String badgeText = tabProvider.getBadge(i);
      if (StringUtils.isEmpty(badgeText) || badgeText.equals("0")) {
        tabHolder.badge.setVisibility(GONE);
      } else {
        tabHolder.badge.setVisibility(VISIBLE);
        tabHolder.badge.setText(badgeText);
      }
    }
  }

  private class TabHolder {
    View     tab;
    ImageView icon;
    TextView  badge;
  }
}
