/*
 * Connects BookingPassDetailsActivity's two annotated view fields to the views with ids list and
 * loading. The one-argument constructor searches the activity window's decor view. unbind clears
 * both fields and the stored target, so a second call throws IllegalStateException.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class BookingPassDetailsActivity_ViewBinding implements Unbinder {
  private BookingPassDetailsActivity target;

  @UiThread
  public BookingPassDetailsActivity_ViewBinding(BookingPassDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookingPassDetailsActivity_ViewBinding(BookingPassDetailsActivity target, View source) {
    this.target = target;

    // The description string names the field and is used in the error raised when the view is
    // missing or has the wrong type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookingPassDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.listView = null;
    target.mLoadingView = null;
  }
}
