/*
 * Connects AppUpdateActivity to its layout. It finds the text view for the notes and wires the
 * download button to onDownloadUpdateButtonClicked, and unbind undoes both.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class AppUpdateActivity_ViewBinding implements Unbinder {
  private AppUpdateActivity target;

  /**
   * Holds the download button so unbind can remove its click listener.
   */
  private View view2131296345;

  @UiThread
  public AppUpdateActivity_ViewBinding(AppUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppUpdateActivity_ViewBinding(final AppUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.updateInfoText = Utils.findRequiredViewAsType(source, R.id.text_update_info, "field 'updateInfoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_download_update, "method 'onDownloadUpdateButtonClicked'");
    view2131296345 = view;
    // The debouncing listener drops clicks that come in before the first one is handled, so one
    // quick double tap cannot open the store twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDownloadUpdateButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpdateActivity target = this.target;
    // Rejects a second unbind; the target reference is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateInfoText = null;

    // Removing the listener drops the reference it holds to the activity.
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
