/*
 * Copies the promotion row's views into the fields of a PromotionViewHolder, and unbind() sets
 * those fields back to null. The constructor fills the fields and unbind() clears them. unbind()
 * works once: a second call throws IllegalStateException because the target reference is already
 * gone.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class FragmentBookingPromotions$PromotionAdapter$PromotionViewHolder_ViewBinding implements Unbinder {
  private FragmentBookingPromotions.PromotionAdapter.PromotionViewHolder target;

  @UiThread
  public FragmentBookingPromotions$PromotionAdapter$PromotionViewHolder_ViewBinding(FragmentBookingPromotions.PromotionAdapter.PromotionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the row layout lacks that id;
    // check alone is stored as a plain View, with no cast.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.description, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.cost = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.cost, "field 'cost'", TextView.class);
    target.check = Utils.findRequiredView(source, R.id.check, "field 'check'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBookingPromotions.PromotionAdapter.PromotionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind() call fail fast.
    this.target = null;

    target.name = null;
    target.description = null;
    target.image = null;
    target.cost = null;
    target.check = null;
  }
}
