/*
 * Looks up the RecyclerView with id list in the fragment's view and assigns it to mListView after
 * the parent class's bindings. unbind nulls the target reference first, so a second call throws,
 * and then clears the field and the parent's bindings.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class ProfileFragment_ViewBinding extends TabFragment_ViewBinding {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
