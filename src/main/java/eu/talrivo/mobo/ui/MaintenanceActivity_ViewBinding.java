/*
 * ButterKnife Unbinder that fills MaintenanceActivity's bound view fields and wires the
 * already-done button to its click handler. The constructor looks up every view under a root view;
 * each lookup throws if the id is missing, and the quoted field name appears in that error. unbind
 * nulls the fields and removes the button listener. A second call to unbind throws
 * IllegalStateException.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class MaintenanceActivity_ViewBinding implements Unbinder {
  private MaintenanceActivity target;

  /**
   * Holds the already-done button so unbind can remove its click listener.
   */
  private View view2131296354;

  @UiThread
  public MaintenanceActivity_ViewBinding(MaintenanceActivity target) {
    // Uses the window's decor view as the search root, so this must run after the content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaintenanceActivity_ViewBinding(final MaintenanceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or not a RelativeLayout.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", RelativeLayout.class);
    target.mMaintenanceList = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'mMaintenanceList'", RecyclerView.class);
    // The view is not cast, because the field is a plain View; its id is taken from
    // com.talrivo.gman.R.
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
    target.customerNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.layout_customer_number_input, "field 'customerNumberInputLayout'", LinearLayout.class);
    target.customerNumberInput = Utils.findRequiredViewAsType(source, R.id.input_customer_number, "field 'customerNumberInput'", EditText.class);
    target.customerNumberLayout = Utils.findRequiredViewAsType(source, R.id.layout_customer_number, "field 'customerNumberLayout'", RelativeLayout.class);
    target.customerNumberText = Utils.findRequiredViewAsType(source, R.id.text_customer_number, "field 'customerNumberText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_maintenance_already_done, "method 'onMaintenanceAlreadyDoneButtonClicked'");
    view2131296354 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has posted its
    // re-enable step, so a quick double tap opens only one MaintenanceAlreadyDoneActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaintenanceAlreadyDoneButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaintenanceActivity target = this.target;
    // Clearing target first makes unbind run at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mMaintenanceList = null;
    target.mLoadingView = null;
    target.customerNumberInputLayout = null;
    target.customerNumberInput = null;
    target.customerNumberLayout = null;
    target.customerNumberText = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
  }
}
