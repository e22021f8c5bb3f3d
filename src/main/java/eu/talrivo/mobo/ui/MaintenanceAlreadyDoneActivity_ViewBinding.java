/*
 * ButterKnife Unbinder for MaintenanceAlreadyDoneActivity. It finds the list and loading views by
 * com.talrivo.gman.R ids and assigns them to the activity's fields; each lookup throws if the view
 * is missing or has the wrong type. unbind nulls both fields, and a second call throws
 * IllegalStateException.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class MaintenanceAlreadyDoneActivity_ViewBinding implements Unbinder {
  private MaintenanceAlreadyDoneActivity target;

  @UiThread
  public MaintenanceAlreadyDoneActivity_ViewBinding(MaintenanceAlreadyDoneActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaintenanceAlreadyDoneActivity_ViewBinding(MaintenanceAlreadyDoneActivity target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceAlreadyDoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail instead of running twice.
    this.target = null;

    target.listView = null;
    target.mLoadingView = null;
  }
}
