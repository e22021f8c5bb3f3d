/*
 * Connects an OutletsFragment to its views. The constructor looks up the search field, the list,
 * the loading view and two buttons under the given root and stores them in the fragment's fields.
 * It adds a text watcher and click listeners that call back into the fragment. The views that got
 * listeners are also kept here, so unbind can detach those listeners after it has cleared the
 * fragment's fields. unbind works once; a second call finds target null and throws
 * IllegalStateException.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrivo.gman.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class OutletsFragment_ViewBinding implements Unbinder {
  private OutletsFragment target;

  /**
   * The search field is held apart from target.mSearchView so unbind can still reach it after
   * nulling the fragment's field.
   */
  private View view2131296466;

  /**
   * The same instance must be passed to removeTextChangedListener in unbind, so it is stored
   * rather than created inline.
   */
  private TextWatcher view2131296466TextWatcher;

  private View view2131296255;

  private View view2131296363;

  @UiThread
  public OutletsFragment_ViewBinding(final OutletsFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the failure message raised when R.id.search is absent or,
    // in castView, is not an EditText.
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearchView' and method 'onSearchChanged'");
    target.mSearchView = Utils.castView(view, R.id.search, "field 'mSearchView'", EditText.class);
    view2131296466 = view;
    // Only onTextChanged forwards, and without arguments, so onSearchChanged must read the current
    // text from mSearchView itself; the other two callbacks are deliberately empty.
    view2131296466TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296466TextWatcher);
    target.mOutletsView = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'mOutletsView'", FastScrollRecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClickBack'");
    view2131296255 = view;
    // DebouncingOnClickListener ignores a click that follows too soon after a handled one, so a
    // quick double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOk'");
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is nulled, so the rest of the method can still
    // reach the fragment.
    OutletsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mOutletsView = null;
    target.mLoadingView = null;

    ((TextView) view2131296466).removeTextChangedListener(view2131296466TextWatcher);
    view2131296466TextWatcher = null;
    view2131296466 = null;

    // Clearing the listeners stops the anonymous listeners, which hold the fragment, from calling
    // into it after unbind.
    view2131296255.setOnClickListener(null);
    view2131296255 = null;
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
  }
}
