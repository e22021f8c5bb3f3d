/*
 * Connects a MileageCounterAdapter.MileageCounterViewHolder to its single text view and clears it
 * again. unbind nulls numberText and the target, and a second call throws because target is
 * already null.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class MileageCounterAdapter$MileageCounterViewHolder_ViewBinding implements Unbinder {
  private MileageCounterAdapter.MileageCounterViewHolder target;

  @UiThread
  public MileageCounterAdapter$MileageCounterViewHolder_ViewBinding(
      MileageCounterAdapter.MileageCounterViewHolder target, View source) {
    this.target = target;

    // The lookup throws an exception naming 'numberText' if text_number is missing or is not a
    // TextView.
    target.numberText = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'numberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MileageCounterAdapter.MileageCounterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberText = null;
  }
}
