/*
 * Binds MyBookingsActivity's pager, indicator, no-bookings layout and loader, and routes the
 * add-booking button to onAddBookingClicked through a debounced listener. The one-argument
 * constructor searches the activity window; the two-argument one takes any root view. unbind nulls
 * the fields and detaches the button listener, and it may run only once.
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

public class MyBookingsActivity_ViewBinding implements Unbinder {
  private MyBookingsActivity target;

  private View view2131296338;

  /**
   * Searches the whole window's decor view, so the activity's content view must already be set.
   */
  @UiThread
  public MyBookingsActivity_ViewBinding(MyBookingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBookingsActivity_ViewBinding(final MyBookingsActivity target, View source) {
    this.target = target;

    View view;
    // loading comes from com.talrivo.gman.R and the other ids from eu.talrivo.mobo.R. Every
    // one is required, and a missing view throws.
    target.loaderView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loaderView'", FrameLayout.class);
    target.myBookingsViewpager = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.viewpager_my_bookings, "field 'myBookingsViewpager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
    target.noBookingsLayout = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.layout_no_bookings, "field 'noBookingsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.button_add_booking, "method 'onAddBookingClicked'");
    // Kept only in this binding so that unbind can remove the listener; the button has no field on
    // the activity.
    view2131296338 = view;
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
    MyBookingsActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderView = null;
    target.myBookingsViewpager = null;
    target.circleIndicator = null;
    target.noBookingsLayout = null;

    // Detaching the listener stops the button from holding the activity through the anonymous
    // click class.
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
  }
}
