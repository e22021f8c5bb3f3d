/*
 * Connects MainActivity's @BindView fields and @OnClick methods to its layout. The constructor
 * looks up each view by id in source, which is the window's decor view by default, and fails if a
 * view is missing or has the wrong type. It then sets debouncing click listeners on the two
 * toolbar buttons, which call onClickVehicles and onClickActions. unbind reverses all of this and
 * may be called only once.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.ui.custom.PagerIconTabStrip;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; null means the bindings were already released.
     */
    private MainActivity target;

    /**
     * Kept so unbind can detach their click listeners.
     */
    private View toolbarVehiclesClickView;
    private View toolbarSettingsClickView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window, so any id in the activity's layout is found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbarView = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
        view = Utils.findRequiredView(source, R.id.toolbar_vehicles, "field 'mToolbarVehiclesButton' and method 'onClickVehicles'");
        target.mToolbarVehiclesButton = Utils.castView(view, R.id.toolbar_vehicles, "field 'mToolbarVehiclesButton'", ImageView.class);
        toolbarVehiclesClickView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not launch the
        // vehicles screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVehicles();
            }
        });
        target.mToolbarVehiclesBadgeView = Utils.findRequiredViewAsType(source, R.id.toolbar_vehicles_badge, "field 'mToolbarVehiclesBadgeView'", TextView.class);
        target.mToolbarTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitleView'", TextView.class);
        target.mToolbarSubtitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'mToolbarSubtitleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_settings, "field 'mToolbarActionsView' and method 'onClickActions'");
        target.mToolbarActionsView = Utils.castView(view, R.id.toolbar_settings, "field 'mToolbarActionsView'", ImageView.class);
        toolbarSettingsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickActions();
            }
        });
        target.mTabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'mTabView'", PagerIconTabStrip.class);
        target.mTabPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mTabPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws, so the owner must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarView = null;
        target.mToolbarVehiclesButton = null;
        target.mToolbarVehiclesBadgeView = null;
        target.mToolbarTitleView = null;
        target.mToolbarSubtitleView = null;
        target.mToolbarActionsView = null;
        target.mTabView = null;
        target.mTabPager = null;

        // The listeners capture target, so removing them lets the unbound activity be
        // garbage-collected.
        toolbarVehiclesClickView.setOnClickListener(null);
        toolbarVehiclesClickView = null;
        toolbarSettingsClickView.setOnClickListener(null);
        toolbarSettingsClickView = null;
    }
}
