/*
 * Binds VehicleFragment's views and click handlers on top of the loading and content views bound
 * by TabFragment_ViewBinding. The constructor lets the parent bind first. It then looks up each
 * required view, casts it into the fragment's fields, and attaches debouncing click listeners that
 * call the fragment's handlers, keeping each clicked view in a field of its own. unbind clears
 * this class's fields and listeners first, then calls super.unbind, which clears the parent's
 * references.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.ui.custom.MileageCounterView;

public class VehicleFragment_ViewBinding extends TabFragment_ViewBinding {
  /**
   * Shadows the parent's target field, so each class checks and clears its own copy.
   */
  private VehicleFragment target;

  /**
   * Each click-view field keeps the view whose listener unbind must detach. The camera and info
   * buttons have no fragment field, so these fields are their only references.
   */
  private View vehicleImageClickView;

  private View vehicleEmptyImageClickView;

  private View bikePassNumberClickView;

  private View mileageCounterClickView;

  private View editButtonClickView;

  private View maintenanceButtonClickView;

  private View sosButtonClickView;

  private View parkButtonClickView;

  private View cameraButtonClickView;

  private View infoButtonClickView;

  @UiThread
  public VehicleFragment_ViewBinding(final VehicleFragment target, View source) {
    // super must come first in a Java constructor; it sets the parent's target and binds the
    // loading and content views.
    super(target, source);
    this.target = target;

    View view;
    // Rebinds mContentView cast to NestedScrollView, replacing the parent's untyped lookup, so a
    // content view of another type throws here.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.vehicle_image, "field 'mVehicleImageView' and method 'onClickVehicleImage'");
    target.mVehicleImageView = Utils.castView(view, R.id.vehicle_image, "field 'mVehicleImageView'", ImageView.class);
    vehicleImageClickView = view;
    // Debouncing drops repeated clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVehicleImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_image_empty, "field 'mVehicleEmptyImageView' and method 'onClickVehicleImage'");
    target.mVehicleEmptyImageView = Utils.castView(view, R.id.vehicle_image_empty, "field 'mVehicleEmptyImageView'", TextView.class);
    vehicleEmptyImageClickView = view;
    // This view and the vehicle image both call onClickVehicleImage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVehicleImage();
      }
    });
    // The overlay is bound without a type check and gets no click listener.
    target.mVehicleEmptyImageOverlayView = Utils.findRequiredView(source, R.id.vehicle_image_empty_overlay, "field 'mVehicleEmptyImageOverlayView'");
    // This id comes from the com.talrivo.gman R class, not this package's.
    view = Utils.findRequiredView(source, com.talrivo.gman.R.id.text_bike_pass_number, "field 'bikePassNumberText' and method 'onBikePassNumberTextClicked'");
    target.bikePassNumberText = Utils.castView(view, com.talrivo.gman.R.id.text_bike_pass_number, "field 'bikePassNumberText'", TextView.class);
    bikePassNumberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBikePassNumberTextClicked();
      }
    });
    // Cast to the custom MileageCounterView type, so a layout with a plain view under this id
    // throws.
    view = Utils.findRequiredView(source, R.id.view_mileage_counter, "field 'mileageCounterView' and method 'onMileageCounterClicked'");
    target.mileageCounterView = Utils.castView(view, R.id.view_mileage_counter, "field 'mileageCounterView'", MileageCounterView.class);
    mileageCounterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMileageCounterClicked();
      }
    });
    // The edit button calls onMileageCounterClicked, the same handler as the mileage counter.
    view = Utils.findRequiredView(source, R.id.button_edit, "field 'editButton' and method 'onMileageCounterClicked'");
    target.editButton = Utils.castView(view, R.id.button_edit, "field 'editButton'", TextView.class);
    editButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMileageCounterClicked();
      }
    });
    // The alert grid, the documents layout and grid, the dividers and the no-indicators text are
    // bound for display only, with no click handling.
    target.mAlertGrid = Utils.findRequiredViewAsType(source, R.id.grid_alert, "field 'mAlertGrid'", RecyclerView.class);
    target.addDocumentsLayout = Utils.findRequiredViewAsType(source, R.id.layout_add_documents, "field 'addDocumentsLayout'", LinearLayout.class);
    target.mAddDocumentsGrid = Utils.findRequiredViewAsType(source, R.id.grid_add_documents, "field 'mAddDocumentsGrid'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button_maintenance, "field 'maintenanceButton' and method 'onMaintenanceButtonClicked'");
    target.maintenanceButton = Utils.castView(view, R.id.button_maintenance, "field 'maintenanceButton'", TextView.class);
    maintenanceButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaintenanceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_SOS, "field 'SOSButton' and method 'onSosButtonClicked'");
    target.SOSButton = Utils.castView(view, R.id.button_SOS, "field 'SOSButton'", TextView.class);
    sosButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSosButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_park, "field 'mParkButton' and method 'onParkButtonClicked'");
    target.mParkButton = Utils.castView(view, R.id.button_park, "field 'mParkButton'", TextView.class);
    parkButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParkButtonClicked();
      }
    });
    target.dividerOneView = Utils.findRequiredView(source, R.id.view_divider_one, "field 'dividerOneView'");
    target.dividerTwoView = Utils.findRequiredView(source, R.id.view_divider_two, "field 'dividerTwoView'");
    target.noIndicatorsText = Utils.findRequiredViewAsType(source, R.id.text_no_indicators, "field 'noIndicatorsText'", TextView.class);
    // The camera and info buttons are bound only for clicks; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.button_camera, "method 'onCameraButtonClicked'");
    cameraButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_info, "method 'onInfoButtonClicked'");
    infoButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this class's target before super.unbind means a second call throws here, before the
    // parent runs.
    this.target = null;

    // mContentView is cleared again by super.unbind, together with mLoadingView.
    target.mContentView = null;
    target.mVehicleImageView = null;
    target.mVehicleEmptyImageView = null;
    target.mVehicleEmptyImageOverlayView = null;
    target.bikePassNumberText = null;
    target.mileageCounterView = null;
    target.editButton = null;
    target.mAlertGrid = null;
    target.addDocumentsLayout = null;
    target.mAddDocumentsGrid = null;
    target.maintenanceButton = null;
    target.SOSButton = null;
    target.mParkButton = null;
    target.dividerOneView = null;
    target.dividerTwoView = null;
    target.noIndicatorsText = null;

    // Listeners are detached so the views no longer refer to the fragment through the click
    // handlers.
    vehicleImageClickView.setOnClickListener(null);
    vehicleImageClickView = null;
    vehicleEmptyImageClickView.setOnClickListener(null);
    vehicleEmptyImageClickView = null;
    bikePassNumberClickView.setOnClickListener(null);
    bikePassNumberClickView = null;
    mileageCounterClickView.setOnClickListener(null);
    mileageCounterClickView = null;
    editButtonClickView.setOnClickListener(null);
    editButtonClickView = null;
    maintenanceButtonClickView.setOnClickListener(null);
    maintenanceButtonClickView = null;
    sosButtonClickView.setOnClickListener(null);
    sosButtonClickView = null;
    parkButtonClickView.setOnClickListener(null);
    parkButtonClickView = null;
    cameraButtonClickView.setOnClickListener(null);
    cameraButtonClickView = null;
    infoButtonClickView.setOnClickListener(null);
    infoButtonClickView = null;

    // Runs last, so the parent clears mLoadingView, mContentView and its own target after this
    // class's references are gone.
    super.unbind();
  }
}
