/*
 * Sets receptionTypesList from the fragment's inflated root and nulls it in unbind(). This
 * connects the fragment's @BindView field to its layout.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentBookingReceptionTypes_ViewBinding implements Unbinder {
  private FragmentBookingReceptionTypes target;

  @UiThread
  public FragmentBookingReceptionTypes_ViewBinding(FragmentBookingReceptionTypes target,
      View source) {
    this.target = target;

    target.receptionTypesList = Utils.findRequiredViewAsType(source, R.id.list_reception_types, "field 'receptionTypesList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBookingReceptionTypes target = this.target;
    // A second unbind() finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receptionTypesList = null;
  }
}
