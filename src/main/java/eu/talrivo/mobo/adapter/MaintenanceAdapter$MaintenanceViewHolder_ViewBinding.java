/*
 * Connects a MaintenanceAdapter.MaintenanceViewHolder to the views of one inflated row, and later
 * lets go of them. The constructor looks up each id in the source view and stores the result in
 * the matching holder field. unbind nulls those same fields and the stored target, and it may run
 * only once.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class MaintenanceAdapter$MaintenanceViewHolder_ViewBinding implements Unbinder {
  private MaintenanceAdapter.MaintenanceViewHolder target;

  @UiThread
  public MaintenanceAdapter$MaintenanceViewHolder_ViewBinding(
      MaintenanceAdapter.MaintenanceViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the quoted field when the id is missing from
    // source. The typed form also checks the view's class, while verticalLineView and circleView
    // stay plain Views.
    target.itemMaintenanceLayout = Utils.findRequiredViewAsType(source, R.id.layout_item_maintenance, "field 'itemMaintenanceLayout'", LinearLayout.class);
    target.mileageDateLayout = Utils.findRequiredViewAsType(source, R.id.layout_mileage_date, "field 'mileageDateLayout'", LinearLayout.class);
    target.mileageText = Utils.findRequiredViewAsType(source, R.id.text_mileage, "field 'mileageText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'dateText'", TextView.class);
    target.verticalLineView = Utils.findRequiredView(source, R.id.view_vertical_line, "field 'verticalLineView'");
    target.circleView = Utils.findRequiredView(source, R.id.view_circle, "field 'circleView'");
    target.maintenanceSubjectsText = Utils.findRequiredViewAsType(source, R.id.text_maintenance_subjects, "field 'maintenanceSubjectsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceAdapter.MaintenanceViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemMaintenanceLayout = null;
    target.mileageDateLayout = null;
    target.mileageText = null;
    target.dateText = null;
    target.verticalLineView = null;
    target.circleView = null;
    target.maintenanceSubjectsText = null;
  }
}
