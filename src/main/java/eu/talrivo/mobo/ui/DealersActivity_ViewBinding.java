/*
 * Connects the dealers screen fields to its layout views and sends every change in the search box
 * text to onSearchChanged. unbind undoes this and may run only once.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrivo.gman.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class DealersActivity_ViewBinding implements Unbinder {
  private DealersActivity target;

  /**
   * Kept, along with the watcher, so unbind can remove that exact listener.
   */
  private View searchView;

  private TextWatcher searchTextWatcher;

  @UiThread
  public DealersActivity_ViewBinding(DealersActivity target) {
    // Binds against the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealersActivity_ViewBinding(final DealersActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that appear in the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearchView' and method 'onSearchChanged'");
    target.mSearchView = Utils.castView(view, R.id.search, "field 'mSearchView'", EditText.class);
    searchView = view;
    // Only onTextChanged forwards to the activity; the before and after callbacks stay empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearchChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.mOutletsView = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'mOutletsView'", FastScrollRecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DealersActivity target = this.target;
    // A second unbind fails here because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mOutletsView = null;
    target.mLoadingView = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
