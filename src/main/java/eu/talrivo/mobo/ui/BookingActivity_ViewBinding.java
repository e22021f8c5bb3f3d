/*
 * Wires the booking screen's views and toolbar clicks to a BookingActivity, and undoes that
 * wiring. The constructor looks up each required view under the source view, casts it and stores
 * it in the activity's field. It also gives the back and next toolbar buttons click listeners that
 * call onButtonToolbarBackClicked and onButtonNextTextClicked. unbind clears those fields and
 * listeners and may run only once per binding.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class BookingActivity_ViewBinding implements Unbinder {
  private BookingActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View toolbarBackView;

  private View toolbarNextView;

  @UiThread
  public BookingActivity_ViewBinding(BookingActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookingActivity_ViewBinding(final BookingActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails here with the given description; the same view serves both as the field
    // and as the click source.
    view = Utils.findRequiredView(source, R.id.button_toolbar_back, "field 'toolbarBackButton' and method 'onButtonToolbarBackClicked'");
    target.toolbarBackButton = Utils.castView(view, R.id.button_toolbar_back, "field 'toolbarBackButton'", ImageView.class);
    toolbarBackView = view;
    // The debouncing listener drops a tap that follows another too closely, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonToolbarBackClicked();
      }
    });
    target.toolbarTitleText = Utils.findRequiredViewAsType(source, R.id.text_toolbar_title, "field 'toolbarTitleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_toolbar_next, "field 'toolbarNextButton' and method 'onButtonNextTextClicked'");
    target.toolbarNextButton = Utils.castView(view, R.id.button_toolbar_next, "field 'toolbarNextButton'", TextView.class);
    toolbarNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonNextTextClicked();
      }
    });
    target.mBookingInfo = Utils.findRequiredView(source, R.id.booking_info, "field 'mBookingInfo'");
    target.mCostLabel = Utils.findRequiredViewAsType(source, R.id.cost_label, "field 'mCostLabel'", TextView.class);
    target.mCost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'mCost'", TextView.class);
    target.mWalletDiscountLabel = Utils.findRequiredViewAsType(source, R.id.wallet_discount_label, "field 'mWalletDiscountLabel'", TextView.class);
    target.mWalletDiscount = Utils.findRequiredViewAsType(source, R.id.wallet_discount, "field 'mWalletDiscount'", TextView.class);
    target.mTotalLabel = Utils.findRequiredViewAsType(source, R.id.to_pay_label, "field 'mTotalLabel'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.to_pay, "field 'mTotal'", TextView.class);
    target.timeSelectionText = Utils.findRequiredViewAsType(source, R.id.text_time_selection, "field 'timeSelectionText'", LinearLayout.class);
    target.timeSelectionDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'timeSelectionDescription'", TextView.class);
    target.mBookingPager = Utils.findRequiredViewAsType(source, R.id.booking_pager, "field 'mBookingPager'", ViewPager.class);
    target.mBookingProgress = Utils.findRequiredView(source, R.id.booking_progress, "field 'mBookingProgress'");
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BookingActivity target = this.target;
    // A second unbind throws instead of clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBackButton = null;
    target.toolbarTitleText = null;
    target.toolbarNextButton = null;
    target.mBookingInfo = null;
    target.mCostLabel = null;
    target.mCost = null;
    target.mWalletDiscountLabel = null;
    target.mWalletDiscount = null;
    target.mTotalLabel = null;
    target.mTotal = null;
    target.timeSelectionText = null;
    target.timeSelectionDescription = null;
    target.mBookingPager = null;
    target.mBookingProgress = null;
    target.mLoadingView = null;

    // The listeners are removed so the views no longer call into the activity after unbinding.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    toolbarNextView.setOnClickListener(null);
    toolbarNextView = null;
  }
}
