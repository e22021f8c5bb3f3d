/*
 * Binds and releases the three views of an add-document grid cell. The constructor looks each one
 * up by id inside the cell view and stores it on the holder, and unbind later nulls those same
 * fields so the holder stops referencing them.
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

public class AddDocumentAdapter$AddDocumentViewHolder_ViewBinding implements Unbinder {
  private AddDocumentAdapter.AddDocumentViewHolder target;

  @UiThread
  public AddDocumentAdapter$AddDocumentViewHolder_ViewBinding(AddDocumentAdapter.AddDocumentViewHolder target,
      View source) {
    this.target = target;

    target.documentNameText = Utils.findRequiredViewAsType(source, R.id.text_document_name, "field 'documentNameText'", TextView.class);
    target.documentDescriptionText = Utils.findRequiredViewAsType(source, R.id.text_document_description, "field 'documentDescriptionText'", TextView.class);
    target.addImage = Utils.findRequiredViewAsType(source, R.id.image_add, "field 'addImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDocumentAdapter.AddDocumentViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.documentNameText = null;
    target.documentDescriptionText = null;
    target.addImage = null;
  }
}
