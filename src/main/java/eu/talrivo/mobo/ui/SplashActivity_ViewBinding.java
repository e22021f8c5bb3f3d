/*
 * Binds the splash screen's two logo images and its title view into SplashActivity from a view
 * tree, and clears them again on unbind.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogoView'", ImageView.class);
    target.mFlavorLogoView = Utils.findRequiredViewAsType(source, R.id.flavor_logo, "field 'mFlavorLogoView'", ImageView.class);
    // The title is bound as a plain View, so no type check is done for it.
    target.mTitleView = Utils.findRequiredView(source, R.id.title, "field 'mTitleView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoView = null;
    target.mFlavorLogoView = null;
    target.mTitleView = null;
  }
}
