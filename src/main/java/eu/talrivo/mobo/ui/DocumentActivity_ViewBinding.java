/*
 * Finds DocumentActivity's list and loading views by id and assigns them to its fields, failing if
 * either is missing; unbind clears both fields and throws if it is called a second time.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DocumentActivity_ViewBinding implements Unbinder {
  private DocumentActivity target;

  @UiThread
  public DocumentActivity_ViewBinding(DocumentActivity target) {
    // Searches the window's whole decor view, so the views can sit anywhere in the activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentActivity_ViewBinding(DocumentActivity target, View source) {
    this.target = target;

    target.mFieldsView = Utils.findRequiredViewAsType(source, R.id.fields_list, "field 'mFieldsView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFieldsView = null;
    target.mLoadingView = null;
  }
}
