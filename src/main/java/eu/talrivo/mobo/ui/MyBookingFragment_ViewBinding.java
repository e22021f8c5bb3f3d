/*
 * Binds MyBookingFragment's annotated views and click handlers to an inflated layout through
 * ButterKnife. The constructor looks up every field view by id, assigns it to the fragment and
 * attaches debounced click listeners that call the fragment's four @OnClick methods. The four
 * clickable views are kept in fields so that unbind can detach their listeners after it nulls
 * every view field on the fragment. unbind may run only once per binding.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class MyBookingFragment_ViewBinding implements Unbinder {
  private MyBookingFragment target;

  /**
   * Holds the key box action layout, the only clickable view that is also a bound field.
   */
  private View view2131296542;

  /**
   * Holds the key box info button, which has a click handler but no field.
   */
  private View view2131296350;

  private View view2131296349;

  private View view2131296339;

  @UiThread
  public MyBookingFragment_ViewBinding(final MyBookingFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException, naming the field, when the id is not in
    // the layout.
    target.toolbarPlaceholder = Utils.findRequiredView(source, R.id.toolbar_placeholder, "field 'toolbarPlaceholder'");
    target.bookingRequestedText = Utils.findRequiredViewAsType(source, R.id.text_booking_requested, "field 'bookingRequestedText'", TextView.class);
    target.bookingLoactionText = Utils.findRequiredViewAsType(source, R.id.text_booking_location, "field 'bookingLoactionText'", TextView.class);
    target.bookingTimeText = Utils.findRequiredViewAsType(source, R.id.text_booking_time, "field 'bookingTimeText'", TextView.class);
    target.bookingVehicleText = Utils.findRequiredViewAsType(source, R.id.text_booking_vehicle, "field 'bookingVehicleText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'nameText'", TextView.class);
    target.keyBoxLabelLayout = Utils.findRequiredViewAsType(source, R.id.layout_keybox_label, "field 'keyBoxLabelLayout'", LinearLayout.class);
    // The layout is both a field and a click target, so it is looked up once as a plain View and
    // then cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.layout_keybox_action, "field 'keyBoxActionLayout' and method 'onKeyboxActionClicked'");
    target.keyBoxActionLayout = Utils.castView(view, R.id.layout_keybox_action, "field 'keyBoxActionLayout'", LinearLayout.class);
    view2131296542 = view;
    // ButterKnife's DebouncingOnClickListener swallows rapid repeat taps before forwarding to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboxActionClicked();
      }
    });
    target.keyBoxActionImage = Utils.findRequiredViewAsType(source, R.id.image_keybox_action, "field 'keyBoxActionImage'", ImageView.class);
    target.keyBoxActionText = Utils.findRequiredViewAsType(source, R.id.text_keybox_action, "field 'keyBoxActionText'", TextView.class);
    target.emailSentText = Utils.findRequiredViewAsType(source, R.id.text_email_sent, "field 'emailSentText'", TextView.class);
    // This id comes from com.talrivo.gman.R, not from eu.talrivo.mobo.R like the others.
    target.qrCodeImage = Utils.findRequiredViewAsType(source, com.talrivo.gman.R.id.image_qr_code, "field 'qrCodeImage'", ImageView.class);
    // The view is kept only in a field of this binding, so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.button_keybox_info, "method 'onKeyboxInfoButtonClicked'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboxInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_info, "method 'onInfoButtonClicked'");
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_to_calendar, "method 'onAddToCalendarButtonClicked'");
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToCalendarButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBookingFragment target = this.target;
    // A second unbind fails here rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first ensures that any later call hits the check above.
    this.target = null;

    target.toolbarPlaceholder = null;
    target.bookingRequestedText = null;
    target.bookingLoactionText = null;
    target.bookingTimeText = null;
    target.bookingVehicleText = null;
    target.nameText = null;
    target.keyBoxLabelLayout = null;
    target.keyBoxActionLayout = null;
    target.keyBoxActionImage = null;
    target.keyBoxActionText = null;
    target.emailSentText = null;
    target.qrCodeImage = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous click classes.
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
  }
}
