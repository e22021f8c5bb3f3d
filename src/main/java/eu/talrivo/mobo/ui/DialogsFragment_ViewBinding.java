/*
 * Finds the view with id list in the given root and assigns it to DialogsFragment's list field,
 * failing if it is missing. unbind clears that field and then the parent's bindings.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class DialogsFragment_ViewBinding extends TabFragment_ViewBinding {
  private DialogsFragment target;

  @UiThread
  public DialogsFragment_ViewBinding(DialogsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DialogsFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
