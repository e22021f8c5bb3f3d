/*
 * Routes debounced clicks on the check_calendar view to the fragment's onClickCheckCalendar.
 * unbind removes that listener, and this binder sets no fields on the fragment.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentBookingDateTime_ViewBinding implements Unbinder {
  private FragmentBookingDateTime target;

  private View mCheckCalendarView;

  @UiThread
  public FragmentBookingDateTime_ViewBinding(final FragmentBookingDateTime target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.check_calendar, "method 'onClickCheckCalendar'");
    mCheckCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckCalendar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind has already run, so a second call throws instead of touching the
    // released view reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    mCheckCalendarView.setOnClickListener(null);
    mCheckCalendarView = null;
  }
}
