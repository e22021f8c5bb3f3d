/*
 * Connects FragmentService to its view by filling the empty and loading fields. It attaches no
 * handlers, so unbind only clears the two fields and throws if called again.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentService_ViewBinding implements Unbinder {
  private FragmentService target;

  @UiThread
  public FragmentService_ViewBinding(FragmentService target, View source) {
    this.target = target;

    // A missing id throws at bind time with the field name in the message.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", TextView.class);
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentService target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mLoadingView = null;
  }
}
