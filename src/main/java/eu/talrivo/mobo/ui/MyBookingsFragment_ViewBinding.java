/*
 * Connects MyBookingsFragment to its inflated layout. The constructor looks up four required views
 * by id, stores them in the fragment's fields, and wires the add-booking button to
 * onAddBookingClicked through a debouncing click listener. unbind reverses this by nulling those
 * fields and removing the listener, and it may run only once per binding.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

import me.relex.circleindicator.CircleIndicator;

public class MyBookingsFragment_ViewBinding implements Unbinder {
  private MyBookingsFragment target;

  private View buttonAddBookingView;

  @UiThread
  public MyBookingsFragment_ViewBinding(final MyBookingsFragment target, View source) {
    this.target = target;

    View view;
    // loaderView's id comes from the imported com.talrivo.gman R class, while the others come
    // from eu.talrivo.mobo.R. A missing id makes binding throw.
    target.loaderView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loaderView'", FrameLayout.class);
    target.myBookingsViewpager = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.viewpager_my_bookings, "field 'myBookingsViewpager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
    target.noBookingsLayout = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.layout_no_bookings, "field 'noBookingsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.button_add_booking, "method 'onAddBookingClicked'");
    buttonAddBookingView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive before its reset runs, so a rapid
    // double tap does not start two add-booking screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBookingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBookingsFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderView = null;
    target.myBookingsViewpager = null;
    target.circleIndicator = null;
    target.noBookingsLayout = null;

    // The kept button reference lets the listener be removed, so the button no longer holds the
    // fragment.
    buttonAddBookingView.setOnClickListener(null);
    buttonAddBookingView = null;
  }
}
