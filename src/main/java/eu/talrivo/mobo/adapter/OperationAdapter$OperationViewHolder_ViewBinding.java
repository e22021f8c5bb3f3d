/*
 * Connects an OperationAdapter row holder to its layout: the constructor looks up the description
 * text view in the given row view and stores it in the holder's labelItem, and unbind clears that
 * field again.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class OperationAdapter$OperationViewHolder_ViewBinding implements Unbinder {
    private OperationAdapter.OperationViewHolder target;

    @UiThread
    public OperationAdapter$OperationViewHolder_ViewBinding(OperationAdapter.OperationViewHolder target, View source) {
        this.target = target;

        target.labelItem = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'labelItem'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OperationAdapter.OperationViewHolder target = this.target;
        // A second unbind throws instead of passing silently, because the first call has already
        // set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelItem = null;
    }
}
