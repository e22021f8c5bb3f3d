/*
 * Binds SosActivity's views and click handlers from a view tree and later releases them. The
 * constructor looks up each required view by id, stores typed references in the activity's fields,
 * and attaches debouncing click listeners that forward to the activity's handler methods. Each
 * clicked view is also kept in a listener field of this class. unbind may run only once; it clears
 * the activity's six view fields and then detaches and drops all three stored listeners.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class SosActivity_ViewBinding implements Unbinder {
  private SosActivity target;

  /**
   * Each listener-view field holds the view whose click listener unbind must later detach.
   */
  private View otherAssistanceListenerView;

  private View dashboardListenerView;

  /**
   * The emergency button has no matching field on the activity, so this is the only reference
   * unbind can use to detach its listener.
   */
  private View emergencyListenerView;

  @UiThread
  public SosActivity_ViewBinding(SosActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SosActivity_ViewBinding(final SosActivity target, View source) {
    this.target = target;

    View view;
    // The loading id comes from the com.talrivo.gman R class while the rest use this package's R.
    // A missing view, or one of the wrong type, throws, and the quoted text names the field.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", FrameLayout.class);
    target.mServiceIndicatorsGrid = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.grid_service_indicators, "field 'mServiceIndicatorsGrid'", RecyclerView.class);
    target.mAddDocumentsGrid = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.grid_add_documents, "field 'mAddDocumentsGrid'", RecyclerView.class);
    target.mCarDetailsList = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.list_car_details, "field 'mCarDetailsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.button_other_assistance_call, "field 'mOtherAssistanceCallButton' and method 'onOtherAssistanceCallButtonClicked'");
    target.mOtherAssistanceCallButton = Utils.castView(view, eu.talrivo.mobo.R.id.button_other_assistance_call, "field 'mOtherAssistanceCallButton'", TextView.class);
    otherAssistanceListenerView = view;
    // Debouncing drops repeated clicks that arrive before the previous one has been handled, so
    // one tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherAssistanceCallButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.button_dashboard_lights, "field 'dashboardLightsButton' and method 'onDashboardLightsButtonClicked'");
    target.dashboardLightsButton = Utils.castView(view, eu.talrivo.mobo.R.id.button_dashboard_lights, "field 'dashboardLightsButton'", TextView.class);
    dashboardListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDashboardLightsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.button_emergency_call, "method 'onEmergencyCallButtonClicked'");
    emergencyListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmergencyCallButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SosActivity target = this.target;
    // A second unbind throws instead of silently succeeding, because target was cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mServiceIndicatorsGrid = null;
    target.mAddDocumentsGrid = null;
    target.mCarDetailsList = null;
    target.mOtherAssistanceCallButton = null;
    target.dashboardLightsButton = null;

    otherAssistanceListenerView.setOnClickListener(null);
    otherAssistanceListenerView = null;
    dashboardListenerView.setOnClickListener(null);
    dashboardListenerView = null;
    emergencyListenerView.setOnClickListener(null);
    emergencyListenerView = null;
  }
}
