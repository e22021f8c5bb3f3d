/*
 * Wires the five views of a dialog row (avatar, name, message preview, unread indicator and date)
 * onto the holder's fields by id, and nulls them all on unbind.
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

public class DialogAdapter$DialogHolder_ViewBinding implements Unbinder {
  private DialogAdapter.DialogHolder target;

  @UiThread
  public DialogAdapter$DialogHolder_ViewBinding(DialogAdapter.DialogHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view is not of the given
    // class; the quoted field name appears in that error.
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'avatarImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.image_indicator, "field 'indicator'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogAdapter.DialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImage = null;
    target.name = null;
    target.message = null;
    target.indicator = null;
    target.date = null;
  }
}
