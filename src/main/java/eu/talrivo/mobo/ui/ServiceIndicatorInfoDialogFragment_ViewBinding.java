/*
 * Binds a ServiceIndicatorInfoDialogFragment to its inflated view tree. The constructor looks up
 * each required view in source, stores it in the fragment's fields and wires click listeners on
 * five views to the fragment's handler methods. Those five clicked views are also kept in this
 * object's own fields so that unbind can later detach their listeners. unbind must run at most
 * once after construction: it clears the fragment's view fields and the listeners, and a second
 * call throws.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.ui.custom.LineView;

public class ServiceIndicatorInfoDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so a null here marks the bindings as already
   * released.
   */
  private ServiceIndicatorInfoDialogFragment target;

  /**
   * Each of these five fields holds one view whose click listener this binding set, so that unbind
   * can remove it; they are set in the constructor and cleared in unbind.
   */
  private View view2131296337;

  private View view2131296343;

  private View view2131296338;

  private View view2131296354;

  private View view2131296551;

  /**
   * Must run on the UI thread with a source tree that contains every id looked up below.
   * Utils.findRequiredView fails with the quoted field or method description when an id is absent,
   * so a layout missing any of these views stops the binding at that view.
   */
  @UiThread
  public ServiceIndicatorInfoDialogFragment_ViewBinding(
      final ServiceIndicatorInfoDialogFragment target, View source) {
    this.target = target;

    // One local is reused for each clicked view: it is fetched as a plain View, cast into the
    // typed fragment field, saved for unbind and only then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.button_add, "field 'mAddButton' and method 'onAddButtonClicked'");
    target.mAddButton = Utils.castView(view, R.id.button_add, "field 'mAddButton'", TextView.class);
    view2131296337 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_details, "field 'mDetailsButton' and method 'onEditButtonClicked'");
    target.mDetailsButton = Utils.castView(view, R.id.button_details, "field 'mDetailsButton'", TextView.class);
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditButtonClicked();
      }
    });
    // Views without a click handler are fetched and cast in one step and need no saved reference,
    // since there is no listener to clear later.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mLine = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLine'", LineView.class);
    target.mDateLeft = Utils.findRequiredViewAsType(source, R.id.date_left, "field 'mDateLeft'", TextView.class);
    target.mDateRight = Utils.findRequiredViewAsType(source, R.id.date_right, "field 'mDateRight'", TextView.class);
    target.picturesList = Utils.findRequiredViewAsType(source, R.id.list_pictures, "field 'picturesList'", RecyclerView.class);
    target.mServiceDescriptionText = Utils.findRequiredViewAsType(source, R.id.text_service_description, "field 'mServiceDescriptionText'", TextView.class);
    target.mBookNowButton = Utils.findRequiredViewAsType(source, R.id.book_now, "field 'mBookNowButton'", TextView.class);
    target.mBookNowMaintenanceNeeded = Utils.findRequiredViewAsType(source, R.id.book_now_maintenance_needed, "field 'mBookNowMaintenanceNeeded'", TextView.class);
    target.moreInfoNeededText = Utils.findRequiredViewAsType(source, R.id.text_more_info_needed, "field 'moreInfoNeededText'", TextView.class);
    target.mDialogLayout = Utils.findRequiredViewAsType(source, R.id.layout_dialog, "field 'mDialogLayout'", RelativeLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", RelativeLayout.class);
    target.mBottomButtonsLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_buttons, "field 'mBottomButtonsLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_add_booking, "field 'mAddBookingButton' and method 'onAddBookingButtonClicked'");
    target.mAddBookingButton = Utils.castView(view, R.id.button_add_booking, "field 'mAddBookingButton'", TextView.class);
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBookingButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_maintenance_already_done, "field 'mMaintenanceAlreadyDoneButton' and method 'onMaintenanceAlreadyDoneButtonClicked'");
    target.mMaintenanceAlreadyDoneButton = Utils.castView(view, R.id.button_maintenance_already_done, "field 'mMaintenanceAlreadyDoneButton'", TextView.class);
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaintenanceAlreadyDoneButtonClicked();
      }
    });
    // The root layout is bound only to onRootLayoutClicked and gets no fragment field, so unbind
    // removes its listener but has no field to null for it.
    view = Utils.findRequiredView(source, R.id.layout_root, "method 'onRootLayoutClicked'");
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootLayoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first means a second unbind call finds null
    // and throws instead of touching the fragment twice.
    ServiceIndicatorInfoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the view hierarchy; fragment code
    // reading them after unbind sees null.
    target.mAddButton = null;
    target.mDetailsButton = null;
    target.mTitle = null;
    target.mLine = null;
    target.mDateLeft = null;
    target.mDateRight = null;
    target.picturesList = null;
    target.mServiceDescriptionText = null;
    target.mBookNowButton = null;
    target.mBookNowMaintenanceNeeded = null;
    target.moreInfoNeededText = null;
    target.mDialogLayout = null;
    target.mContentLayout = null;
    target.mBottomButtonsLayout = null;
    target.mAddBookingButton = null;
    target.mMaintenanceAlreadyDoneButton = null;

    // Removing the listeners stops these views from calling back into the fragment, which each
    // anonymous listener references.
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
  }
}
