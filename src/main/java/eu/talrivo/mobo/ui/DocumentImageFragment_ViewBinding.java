/*
 * Finds the PhotoView with id image inside the given view and assigns it to the fragment's
 * mImageView, failing if it is missing or of another type; unbind clears the field and throws if
 * it is called twice.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

import uk.co.senab.photoview.PhotoView;

public class DocumentImageFragment_ViewBinding implements Unbinder {
  private DocumentImageFragment target;

  @UiThread
  public DocumentImageFragment_ViewBinding(DocumentImageFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
