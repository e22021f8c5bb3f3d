/*
 * Looks up the title text and icon image of a dashboard-light grid cell by id and stores them on
 * its holder, then clears both fields again when unbound.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DashboardLightsAdapter$DashboardLightsViewHolder_ViewBinding implements Unbinder {
  private DashboardLightsAdapter.DashboardLightsViewHolder target;

  @UiThread
  public DashboardLightsAdapter$DashboardLightsViewHolder_ViewBinding(DashboardLightsAdapter.DashboardLightsViewHolder target,
      View source) {
    this.target = target;

    target.dashboardLightTitleText = Utils.findRequiredViewAsType(source, R.id.text_dashboard_light_title, "field 'dashboardLightTitleText'", TextView.class);
    target.dashboardLightIconImage = Utils.findRequiredViewAsType(source, R.id.image_dashboard_light_icon, "field 'dashboardLightIconImage'", ImageView.class);
  }

  /**
   * Overriding subclasses must call this method. It throws on a repeated call, since the target is
   * nulled the first time.
   */
  @Override
  @CallSuper
  public void unbind() {
    DashboardLightsAdapter.DashboardLightsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dashboardLightTitleText = null;
    target.dashboardLightIconImage = null;
  }
}
