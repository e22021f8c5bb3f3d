/*
 * Copies the reception type row's title, short description, long description and check image into
 * a ReceptionTypesViewHolder, and clears them in unbind(). The holder's constructor runs this
 * binding through ButterKnife.bind, so onBindViewHolder can use all four fields directly. Calling
 * unbind() twice throws IllegalStateException.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentBookingReceptionTypes$ReceptionTypesAdapter$ReceptionTypesViewHolder_ViewBinding implements Unbinder {
  private FragmentBookingReceptionTypes.ReceptionTypesAdapter.ReceptionTypesViewHolder target;

  @UiThread
  public FragmentBookingReceptionTypes$ReceptionTypesAdapter$ReceptionTypesViewHolder_ViewBinding(
      FragmentBookingReceptionTypes.ReceptionTypesAdapter.ReceptionTypesViewHolder target,
      View source) {
    this.target = target;

    target.receptionTitleText = Utils.findRequiredViewAsType(source, R.id.text_reception_title, "field 'receptionTitleText'", TextView.class);
    target.receptionShortDescriptionText = Utils.findRequiredViewAsType(source, R.id.text_reception_short_description, "field 'receptionShortDescriptionText'", TextView.class);
    target.receptionLongDescriptionText = Utils.findRequiredViewAsType(source, R.id.text_reception_long_description, "field 'receptionLongDescriptionText'", TextView.class);
    // The check id is taken from a different R class than the text ids. The view found must be an
    // ImageView, or the cast lookup throws.
    target.checkImage = Utils.findRequiredViewAsType(source, com.talrivo.gman.R.id.check, "field 'checkImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBookingReceptionTypes.ReceptionTypesAdapter.ReceptionTypesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent for any later unbind() call.
    this.target = null;

    target.receptionTitleText = null;
    target.receptionShortDescriptionText = null;
    target.receptionLongDescriptionText = null;
    target.checkImage = null;
  }
}
