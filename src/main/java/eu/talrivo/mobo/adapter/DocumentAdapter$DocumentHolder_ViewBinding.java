/*
 * Attaches the type icon and name text of a document row to its holder by id and detaches them on
 * unbind, which may run only once per binding.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DocumentAdapter$DocumentHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.DocumentHolder target;

  @UiThread
  public DocumentAdapter$DocumentHolder_ViewBinding(DocumentAdapter.DocumentHolder target,
      View source) {
    this.target = target;

    // Lookups fail with an exception naming the field when the layout lacks the id or holds
    // another view class.
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentAdapter.DocumentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.name = null;
  }
}
