/*
 * Binds VinInputActivity's loading view and VIN field from a root view, using the window's decor
 * view when none is given; unbind clears both and may run only once.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class VinInputActivity_ViewBinding implements Unbinder {
  private VinInputActivity target;

  @UiThread
  public VinInputActivity_ViewBinding(VinInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VinInputActivity_ViewBinding(VinInputActivity target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // Throws if the view with this id is not an EditText.
    target.mVinView = Utils.findRequiredViewAsType(source, R.id.vin, "field 'mVinView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VinInputActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mVinView = null;
  }
}
