/*
 * Binds TabFragment's loading and content views from the fragment's root view and clears them on
 * unbind; subclasses extend it and call super.unbind.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class TabFragment_ViewBinding implements Unbinder {
  private TabFragment target;

  @UiThread
  public TabFragment_ViewBinding(TabFragment target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    // Bound as a plain View, so a subclass may rebind it with a narrower type.
    target.mContentView = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.content, "field 'mContentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mContentView = null;
  }
}
