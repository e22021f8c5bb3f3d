/*
 * Connects FragmentCalendar to its inflated view. The constructor looks up four views into the
 * fragment's fields and attaches click handlers that call onClickBack and onClickDone. unbind
 * clears the fields and the handlers again and may run only once per binding.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentCalendar_ViewBinding implements Unbinder {
  private FragmentCalendar target;

  /**
   * Keeps the back button so that unbind can remove its click listener.
   */
  private View view2131296318;

  /**
   * Keeps the OK button so that unbind can remove its click listener.
   */
  private View view2131296625;

  @UiThread
  public FragmentCalendar_ViewBinding(final FragmentCalendar target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field when the id is absent, so layout
    // errors show up at bind time and not as a later NullPointerException.
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarView'", GridView.class);
    target.mMonthView = Utils.findRequiredViewAsType(source, R.id.month, "field 'mMonthView'", TextView.class);
    target.mNextMonthView = Utils.findRequiredView(source, R.id.next_month, "field 'mNextMonthView'");
    target.mPrevMonthView = Utils.findRequiredView(source, R.id.prev_month, "field 'mPrevMonthView'");
    // The back and OK ids come from com.talrivo.gman.R, so the inflated layout must contain
    // those ids.
    view = Utils.findRequiredView(source, com.talrivo.gman.R.id.back_button, "method 'onClickBack'");
    view2131296318 = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap
    // cannot run onClickBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, com.talrivo.gman.R.id.ok_button, "method 'onClickDone'");
    view2131296625 = view;
    // For the same reason, a quick double tap on OK cannot send onDayPicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCalendar target = this.target;
    // target is nulled below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.mMonthView = null;
    target.mNextMonthView = null;
    target.mPrevMonthView = null;

    // Removing the listeners drops the references to target held by the anonymous classes.
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
  }
}
