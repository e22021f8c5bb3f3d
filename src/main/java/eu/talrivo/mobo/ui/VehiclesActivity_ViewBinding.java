/*
 * Finds VehiclesActivity's views inside a root view, stores them in the activity's fields, and
 * wires the add and scan buttons to onClickAdd and onButtonScanClicked. The one-argument
 * constructor uses the window's decor view as the root. unbind clears the fields and the click
 * listeners and may be called only once.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class VehiclesActivity_ViewBinding implements Unbinder {
  private VehiclesActivity target;

  /**
   * Holds the add button so unbind can remove its click listener.
   */
  private View view2131296454;

  /**
   * Holds the scan button for the same reason.
   */
  private View view2131296363;

  @UiThread
  public VehiclesActivity_ViewBinding(VehiclesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehiclesActivity_ViewBinding(final VehiclesActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws when the id is missing, so every bound id must exist
    // in the layout.
    target.mVehiclesList = Utils.findRequiredViewAsType(source, R.id.vehicles_list, "field 'mVehiclesList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.fab, "field 'mAddButton' and method 'onClickAdd'");
    target.mAddButton = view;
    view2131296454 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_scan, "field 'scanButton' and method 'onButtonScanClicked'");
    // castView checks that the view is a LinearLayout before it is assigned.
    target.scanButton = Utils.castView(view, R.id.button_scan, "field 'scanButton'", LinearLayout.class);
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonScanClicked();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VehiclesActivity target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVehiclesList = null;
    target.mEmptyView = null;
    target.mAddButton = null;
    target.scanButton = null;
    target.mLoadingView = null;

    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
  }
}
