/*
 * Connects a vehicle row holder to the views of its inflated layout and later releases them. The
 * constructor looks up each required view by id in the source view and assigns it to the matching
 * holder field, casting every view except the trash control to its widget type. Unbind nulls those
 * same fields. It clears its own target reference first, so unbind works once per binding, and a
 * repeated call finds null and throws.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class VehicleAdapter$VehicleHolder_ViewBinding implements Unbinder {
  private VehicleAdapter.VehicleHolder target;

  @UiThread
  public VehicleAdapter$VehicleHolder_ViewBinding(VehicleAdapter.VehicleHolder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'rootLayout'", RelativeLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.licensePlate = Utils.findRequiredViewAsType(source, R.id.license_plate, "field 'licensePlate'", TextView.class);
    target.wallet = Utils.findRequiredViewAsType(source, R.id.wallet, "field 'wallet'", TextView.class);
    target.carAtOtherDealerText = Utils.findRequiredViewAsType(source, R.id.text_car_at_other_dealer, "field 'carAtOtherDealerText'", TextView.class);
    target.maintenanceNeeded = Utils.findRequiredViewAsType(source, R.id.maintenance_needed, "field 'maintenanceNeeded'", TextView.class);
    // The trash control is only shown, hidden and clicked in the adapter, so it is kept as a plain
    // View with no type check.
    target.trash = Utils.findRequiredView(source, R.id.trash, "field 'trash'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleAdapter.VehicleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.image = null;
    target.badge = null;
    target.name = null;
    target.licensePlate = null;
    target.wallet = null;
    target.carAtOtherDealerText = null;
    target.maintenanceNeeded = null;
    target.trash = null;
  }
}
