/*
 * Links DocumentImagesActivity to its layout by looking up the pager and loading view by id and
 * storing them in the activity's fields. unbind clears both fields again, and it may run only once
 * per binding.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DocumentImagesActivity_ViewBinding implements Unbinder {
  private DocumentImagesActivity target;

  @UiThread
  public DocumentImagesActivity_ViewBinding(DocumentImagesActivity target) {
    // Uses the window's decor view as the root to search, so the ids must exist in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentImagesActivity_ViewBinding(DocumentImagesActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentImagesActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mLoadingView = null;
  }
}
