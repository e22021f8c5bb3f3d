/*
 * Connects an ImageHolder's image field to the ImageView in a photo row and clears it on unbind.
 * Unbinding a second time throws IllegalStateException.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class DocumentFormAdapter$ImageHolder_ViewBinding implements Unbinder {
  private DocumentFormAdapter.ImageHolder target;

  @UiThread
  public DocumentFormAdapter$ImageHolder_ViewBinding(DocumentFormAdapter.ImageHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the row has no view with this id or that view is not an ImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentFormAdapter.ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
