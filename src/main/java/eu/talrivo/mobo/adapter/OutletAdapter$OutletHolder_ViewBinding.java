/*
 * Connects an OutletAdapter row holder to its row view. The constructor finds the name and
 * location text views and the check view, and unbind sets all three fields back to null. The ids
 * come from the com.talrivo.gman R class.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class OutletAdapter$OutletHolder_ViewBinding implements Unbinder {
    private OutletAdapter.OutletHolder target;

    @UiThread
    public OutletAdapter$OutletHolder_ViewBinding(OutletAdapter.OutletHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
        // check is looked up as a plain View, so any view type at that id is accepted.
        target.check = Utils.findRequiredView(source, R.id.check, "field 'check'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OutletAdapter.OutletHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.location = null;
        target.check = null;
    }
}
