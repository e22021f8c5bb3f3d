/*
 * Wires the decode option screen's switch and three layouts from the view tree and sends clicks on
 * the VIN and license plate layouts to their handlers. The two clickable views are kept so unbind
 * can detach their listeners and clear every bound field.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DecodeOptionActivity_ViewBinding implements Unbinder {
  private DecodeOptionActivity target;

  /**
   * Both clickable views are kept because the target fields are nulled in unbind before the
   * listeners are removed.
   */
  private View decodeVinLayoutView;

  private View decodeLicenseplateLayoutView;

  @UiThread
  public DecodeOptionActivity_ViewBinding(DecodeOptionActivity target) {
    // Uses the decor view, so this must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DecodeOptionActivity_ViewBinding(final DecodeOptionActivity target, View source) {
    this.target = target;

    View view;
    target.netherlandsSwitch = Utils.findRequiredViewAsType(source, R.id.switch_netherlands, "field 'netherlandsSwitch'", SwitchCompat.class);
    // The message names both the field and the click handler because this one view serves both.
    view = Utils.findRequiredView(source, R.id.layout_decode_vin, "field 'decodeVinLayout' and method 'onDecodeVinLayoutClicked'");
    target.decodeVinLayout = Utils.castView(view, R.id.layout_decode_vin, "field 'decodeVinLayout'", RelativeLayout.class);
    decodeVinLayoutView = view;
    // Butter Knife's debouncing listener ignores a repeat click that arrives while an earlier
    // click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDecodeVinLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_decode_licenseplate, "field 'decodeLicenseplateLayout' and method 'onDecodeLicenseplateClicked'");
    target.decodeLicenseplateLayout = Utils.castView(view, R.id.layout_decode_licenseplate, "field 'decodeLicenseplateLayout'", RelativeLayout.class);
    decodeLicenseplateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDecodeLicenseplateClicked();
      }
    });
    target.layoutLicensePlateToggle = Utils.findRequiredViewAsType(source, R.id.license_plate_toggle, "field 'layoutLicensePlateToggle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecodeOptionActivity target = this.target;
    // Guards against a second unbind; the first one sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netherlandsSwitch = null;
    target.decodeVinLayout = null;
    target.decodeLicenseplateLayout = null;
    target.layoutLicensePlateToggle = null;

    // Removing the click listeners drops their references to the activity captured when they were
    // created.
    decodeVinLayoutView.setOnClickListener(null);
    decodeVinLayoutView = null;
    decodeLicenseplateLayoutView.setOnClickListener(null);
    decodeLicenseplateLayoutView = null;
  }
}
