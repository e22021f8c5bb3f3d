/*
 * Fills mListView from the fragment's inflated root during ButterKnife.bind, and nulls it in
 * unbind(). A second unbind() throws.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FragmentBookingPromotions_ViewBinding implements Unbinder {
  private FragmentBookingPromotions target;

  @UiThread
  public FragmentBookingPromotions_ViewBinding(FragmentBookingPromotions target, View source) {
    this.target = target;

    // If the layout lacks a RecyclerView with this id, binding throws before onCreateView can use
    // mListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentBookingPromotions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
