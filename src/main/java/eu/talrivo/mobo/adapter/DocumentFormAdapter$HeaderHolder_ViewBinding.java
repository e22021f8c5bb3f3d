/*
 * Connects a HeaderHolder's header text and add button to the views in a header row, and clears
 * them on unbind. A second unbind throws, because the target reference is nulled first.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DocumentFormAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private DocumentFormAdapter.HeaderHolder target;

  @UiThread
  public DocumentFormAdapter$HeaderHolder_ViewBinding(DocumentFormAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    // The add view needs no cast, since the holder only sets its visibility and click listener.
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentFormAdapter.HeaderHolder target = this.target;
    // Guards against unbinding the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.add = null;
  }
}
