/*
 * Connects LicensePlateInputActivity's two @BindView fields to views found under a root view, and
 * nulls them again in unbind. The one-argument constructor uses the activity window's decor view
 * as that root.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

/**
 * Both views are required. A missing id throws while this binding is constructed. loadingView
 * comes from the com.talrivo.gman resources.
 */
public class LicensePlateInputActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as already cleared.
   */
  private LicensePlateInputActivity target;

  @UiThread
  public LicensePlateInputActivity_ViewBinding(LicensePlateInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LicensePlateInputActivity_ViewBinding(LicensePlateInputActivity target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.licensePlateInput = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.input_license_plate, "field 'licensePlateInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LicensePlateInputActivity target = this.target;
    // unbind works only once; a second call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.licensePlateInput = null;
  }
}
