/*
 * Binds DashboardLightDetailsActivity's three display views and its add-booking button. Clicks on
 * the button are sent to onAddBookingClicked through a DebouncingOnClickListener. The button view
 * is kept so that unbind can remove that listener. unbind then clears every reference and throws
 * IllegalStateException if it is called a second time.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DashboardLightDetailsActivity_ViewBinding implements Unbinder {
  private DashboardLightDetailsActivity target;

  /**
   * The bound button, kept only so unbind can detach its click listener.
   */
  private View view7f090052;

  @UiThread
  public DashboardLightDetailsActivity_ViewBinding(DashboardLightDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardLightDetailsActivity_ViewBinding(final DashboardLightDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.dashboardLightTitleText = Utils.findRequiredViewAsType(source, R.id.text_dashboard_light_title, "field 'dashboardLightTitleText'", TextView.class);
    target.dashboardLightDescriptionText = Utils.findRequiredViewAsType(source, R.id.text_dashboard_light_description, "field 'dashboardLightDescriptionText'", TextView.class);
    target.dashboardLightIconImage = Utils.findRequiredViewAsType(source, R.id.image_dashboard_light_icon, "field 'dashboardLightIconImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_add_booking, "method 'onAddBookingClicked'");
    view7f090052 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before calling
    // the handler.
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
    DashboardLightDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail with the exception above.
    this.target = null;

    target.dashboardLightTitleText = null;
    target.dashboardLightDescriptionText = null;
    target.dashboardLightIconImage = null;

    // Removing the listener drops its reference to target, so the button no longer holds on to the
    // activity.
    view7f090052.setOnClickListener(null);
    view7f090052 = null;
  }
}
