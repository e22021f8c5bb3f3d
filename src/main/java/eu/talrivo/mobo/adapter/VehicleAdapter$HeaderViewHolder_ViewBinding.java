/*
 * Wires the header row holder to its layout: the constructor looks up the title text view by id in
 * the inflated row and stores it on the holder, and unbind clears that reference again, throwing
 * on a second call because the target has already been nulled.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class VehicleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private VehicleAdapter.HeaderViewHolder target;

  @UiThread
  public VehicleAdapter$HeaderViewHolder_ViewBinding(VehicleAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.headerTitleText = Utils.findRequiredViewAsType(source, R.id.text_header_title, "field 'headerTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitleText = null;
  }
}
