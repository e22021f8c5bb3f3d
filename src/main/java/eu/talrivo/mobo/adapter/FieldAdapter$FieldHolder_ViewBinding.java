/*
 * Wires a FieldAdapter.FieldHolder's label, value and chevron to the views with matching ids in
 * its row, then clears them on unbind. The constructor fills the holder's fields; unbind may run
 * once, since it nulls the stored target.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FieldAdapter$FieldHolder_ViewBinding implements Unbinder {
  private FieldAdapter.FieldHolder target;

  @UiThread
  public FieldAdapter$FieldHolder_ViewBinding(FieldAdapter.FieldHolder target, View source) {
    this.target = target;

    // The label and value must be TextViews, while the chevron may be any View.
    target.label = Utils.findRequiredViewAsType(source, R.id.item_label, "field 'label'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'value'", TextView.class);
    target.chevron = Utils.findRequiredView(source, R.id.item_chevron, "field 'chevron'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FieldAdapter.FieldHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes the guard above reject any second unbind call.
    this.target = null;

    target.label = null;
    target.value = null;
    target.chevron = null;
  }
}
