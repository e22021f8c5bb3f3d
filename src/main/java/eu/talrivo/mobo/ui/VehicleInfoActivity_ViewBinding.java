/*
 * Sets the activity's two view fields from views looked up by id in a root view, by default the
 * window's decor view, and clears them again on unbind.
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

public class VehicleInfoActivity_ViewBinding implements Unbinder {
  private VehicleInfoActivity target;

  @UiThread
  public VehicleInfoActivity_ViewBinding(VehicleInfoActivity target) {
    // Searches the whole window, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleInfoActivity_ViewBinding(VehicleInfoActivity target, View source) {
    this.target = target;

    // The lookup throws, naming the field, when the id is missing or the view has a different
    // type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleInfoActivity target = this.target;
    // A second unbind throws; the target is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
  }
}
