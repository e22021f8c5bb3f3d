/*
 * Binds ParkedPictureActivity's PhotoView field by looking up R.id.image under a root view and
 * storing it in mImageView. unbind clears the field and throws IllegalStateException if called a
 * second time.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

import uk.co.senab.photoview.PhotoView;

public class ParkedPictureActivity_ViewBinding implements Unbinder {
  private ParkedPictureActivity target;

  @UiThread
  public ParkedPictureActivity_ViewBinding(ParkedPictureActivity target) {
    // With no root given, the activity's window decor view is searched, which contains the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkedPictureActivity_ViewBinding(ParkedPictureActivity target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkedPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
