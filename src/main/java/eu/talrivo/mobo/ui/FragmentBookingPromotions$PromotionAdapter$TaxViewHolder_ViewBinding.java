/*
 * Links the tax header row's label to TaxViewHolder.taxLabel when the holder is built, and clears
 * it in unbind(). A second unbind() throws because the target reference is already null.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentBookingPromotions$PromotionAdapter$TaxViewHolder_ViewBinding implements Unbinder {
  private FragmentBookingPromotions.PromotionAdapter.TaxViewHolder target;

  @UiThread
  public FragmentBookingPromotions$PromotionAdapter$TaxViewHolder_ViewBinding(FragmentBookingPromotions.PromotionAdapter.TaxViewHolder target,
      View source) {
    this.target = target;

    // The item_description view must exist in the row and be a TextView, or the lookup throws.
    target.taxLabel = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'taxLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBookingPromotions.PromotionAdapter.TaxViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taxLabel = null;
  }
}
