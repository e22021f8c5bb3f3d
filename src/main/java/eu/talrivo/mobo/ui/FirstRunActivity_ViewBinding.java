package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Links FirstRunActivity to its layout by storing the pager, logo, indicator and button in the
 * activity's fields. It also sends clicks on the button to onClickGoToAppButton. The button view
 * is kept in goToAppButtonView so that unbind can remove the click listener after clearing the
 * fields. unbind may run only once; a second call throws.
 */
public class FirstRunActivity_ViewBinding implements Unbinder {
  private FirstRunActivity target;

  private View goToAppButtonView;

  @UiThread
  public FirstRunActivity_ViewBinding(FirstRunActivity target) {
    // Searches the window's decor view, so all four ids must exist in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstRunActivity_ViewBinding(final FirstRunActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogoView'", ImageView.class);
    target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    // The button is looked up once, and that one view serves both as the cast field and as the
    // holder of the click listener.
    view = Utils.findRequiredView(source, R.id.go_to_the_app_button, "field 'mGoToAppButton' and method 'onClickGoToAppButton'");
    target.mGoToAppButton = Utils.castView(view, R.id.go_to_the_app_button, "field 'mGoToAppButton'", Button.class);
    goToAppButtonView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap calls
    // onClickGoToAppButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoToAppButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstRunActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLogoView = null;
    target.mCircleIndicator = null;
    target.mGoToAppButton = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    goToAppButtonView.setOnClickListener(null);
    goToAppButtonView = null;
  }
}
