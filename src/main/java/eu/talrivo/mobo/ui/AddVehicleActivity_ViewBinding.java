/*
 * Connects AddVehicleActivity to its layout. The constructor looks up the list and the loading
 * overlay and stores them in the activity's fields, and unbind clears them again.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class AddVehicleActivity_ViewBinding implements Unbinder {
  private AddVehicleActivity target;

  @UiThread
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target, View source) {
    this.target = target;

    // If the id is missing or of another type, this throws an exception that names the field,
    // instead of leaving a null to crash later.
    target.mFieldsView = Utils.findRequiredViewAsType(source, R.id.fields_list, "field 'mFieldsView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVehicleActivity target = this.target;
    // A second unbind is rejected. The target reference is cleared so this object no longer keeps
    // the activity alive.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFieldsView = null;
    target.mLoadingView = null;
  }
}
