/*
 * Binds ParkingActivity's loading view, three buttons and parked-picture image by id. Each of the
 * four clickable views gets a debouncing listener that calls the matching handler on the activity.
 * Each clickable view is also kept in its own field so unbind can detach its listener. unbind
 * nulls the activity's view fields, removes the four listeners and drops them, and a second call
 * throws.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class ParkingActivity_ViewBinding implements Unbinder {
  private ParkingActivity target;

  private View view2131296344;

  private View view2131296358;

  private View view2131296500;

  private View view2131296359;

  @UiThread
  public ParkingActivity_ViewBinding(ParkingActivity target) {
    // Without an explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingActivity_ViewBinding(final ParkingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so the layout must contain every bound view.
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
    view = Utils.findRequiredView(source, R.id.button_directions, "field 'mDirectionsButton' and method 'onDirectionsButtonClicked'");
    // castView throws if the found view is not the expected type.
    target.mDirectionsButton = Utils.castView(view, R.id.button_directions, "field 'mDirectionsButton'", Button.class);
    // Kept so unbind can remove this click listener later.
    view2131296344 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirectionsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_park, "field 'mParkButton' and method 'onParkButtonClicked'");
    target.mParkButton = Utils.castView(view, R.id.button_park, "field 'mParkButton'", Button.class);
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParkButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_parked_picture, "field 'mParkedPictureImage' and method 'onParkedPictureClicked'");
    target.mParkedPictureImage = Utils.castView(view, R.id.image_parked_picture, "field 'mParkedPictureImage'", ImageView.class);
    view2131296500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParkedPictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_picture, "field 'mPictureButton' and method 'onPictureButtonClicked'");
    target.mPictureButton = Utils.castView(view, R.id.button_picture, "field 'mPictureButton'", Button.class);
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail on the check above.
    this.target = null;

    target.mLoadingView = null;
    target.mDirectionsButton = null;
    target.mParkButton = null;
    target.mParkedPictureImage = null;
    target.mPictureButton = null;

    // Removing listeners stops clicks from reaching the activity after its view fields have been
    // nulled.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
  }
}
