/*
 * Connects a ServiceIndicatorAdapter row holder to its views. The constructor looks up the title,
 * the LineView, the two date texts, the two booking texts and the more-info text, and unbind sets
 * each of those fields back to null. The holder's own constructor registers click listeners on
 * bookNow and the more-info text right after this runs, so those fields are set before use.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.ui.custom.LineView;

public class ServiceIndicatorAdapter$IndicatorHolder_ViewBinding implements Unbinder {
    private ServiceIndicatorAdapter.IndicatorHolder target;

    @UiThread
    public ServiceIndicatorAdapter$IndicatorHolder_ViewBinding(ServiceIndicatorAdapter.IndicatorHolder target, View source) {
        this.target = target;

        // Every view is required. A missing id or wrong type throws while the row is created, and
        // the message names the field, e.g. "field 'title'".
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // line is cast to LineView, so the layout must hold that custom view at this id.
        target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", LineView.class);
        target.dateLeft = Utils.findRequiredViewAsType(source, R.id.date_left, "field 'dateLeft'", TextView.class);
        target.dateRight = Utils.findRequiredViewAsType(source, R.id.date_right, "field 'dateRight'", TextView.class);
        target.bookNow = Utils.findRequiredViewAsType(source, R.id.book_now, "field 'bookNow'", TextView.class);
        target.bookNowMaintenanceNeeded = Utils.findRequiredViewAsType(source, R.id.book_now_maintenance_needed, "field 'bookNowMaintenanceNeeded'", TextView.class);
        target.moreInfoNeededText = Utils.findRequiredViewAsType(source, R.id.text_more_info_needed, "field 'moreInfoNeededText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceIndicatorAdapter.IndicatorHolder target = this.target;
        // Calling unbind twice throws, since the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.line = null;
        target.dateLeft = null;
        target.dateRight = null;
        target.bookNow = null;
        target.bookNowMaintenanceNeeded = null;
        target.moreInfoNeededText = null;
    }
}
