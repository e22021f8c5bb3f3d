/*
 * Connects a FieldHolder's label, value and chevron fields to the views with matching ids inside a
 * row, and clears them again on unbind. The constructor does every lookup at once; unbind() drops
 * its own reference before nulling the fields, so a second call fails instead of passing silently.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DocumentFormAdapter$FieldHolder_ViewBinding implements Unbinder {
  private DocumentFormAdapter.FieldHolder target;

  @UiThread
  public DocumentFormAdapter$FieldHolder_ViewBinding(DocumentFormAdapter.FieldHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view is not a TextView, and the quoted text
    // names the field in that error.
    target.label = Utils.findRequiredViewAsType(source, R.id.item_label, "field 'label'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'value'", TextView.class);
    target.chevron = Utils.findRequiredView(source, R.id.item_chevron, "field 'chevron'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentFormAdapter.FieldHolder target = this.target;
    // A second unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.value = null;
    target.chevron = null;
  }
}
