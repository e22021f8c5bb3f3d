/*
 * Connects FragmentHistory to its view. It binds the empty view, the loading view and the add
 * button, and the add button also gets a click handler that calls onClickAdd. unbind clears all
 * three fields and the handler, and throws if called a second time.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentHistory_ViewBinding implements Unbinder {
  private FragmentHistory target;

  private View view2131296454;

  @UiThread
  public FragmentHistory_ViewBinding(final FragmentHistory target, View source) {
    this.target = target;

    View view;
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", TextView.class);
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
    // One lookup serves both the mAddButton field and the onClickAdd handler, so the two always
    // refer to the same view.
    view = Utils.findRequiredView(source, com.talrivo.gman.R.id.fab, "field 'mAddButton' and method 'onClickAdd'");
    target.mAddButton = view;
    view2131296454 = view;
    // The debouncing listener ignores a rapid second tap, so the add screen is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mAddButton = null;

    // Removing the listener drops the reference to target kept by the anonymous class.
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
  }
}
