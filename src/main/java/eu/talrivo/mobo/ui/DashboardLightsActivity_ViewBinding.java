/*
 * Ties DashboardLightsActivity's dashboardLightsGrid field to its RecyclerView and breaks the tie
 * again. A constructor looks the view up by id and fails if it is missing or of another type.
 * unbind clears both the field and the stored target, so only the first unbind succeeds.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class DashboardLightsActivity_ViewBinding implements Unbinder {
  private DashboardLightsActivity target;

  @UiThread
  public DashboardLightsActivity_ViewBinding(DashboardLightsActivity target) {
    // With no explicit root given, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardLightsActivity_ViewBinding(DashboardLightsActivity target, View source) {
    this.target = target;

    target.dashboardLightsGrid = Utils.findRequiredViewAsType(source, R.id.list, "field 'dashboardLightsGrid'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardLightsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dashboardLightsGrid = null;
  }
}
