/*
 * Connects TabView's annotated fields and click method to views in its inflated layout. The
 * constructor looks up each required view by id and stores the three clickable views so their
 * listeners can be removed later. Clicks go through DebouncingOnClickListener to onClickedItem.
 * unbind undoes this once, clearing the fields and click listeners; a second call throws.
 */
package eu.talrivo.mobo.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class TabView_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a repeat call.
   */
  private TabView target;

  private View view2131296593;

  private View view2131296587;

  private View view2131296590;

  @UiThread public TabView_ViewBinding(TabView target) {
    // Uses the TabView itself as the root for view lookups.
    this(target, target);
  }

  @UiThread public TabView_ViewBinding(final TabView target, View source) {
    this.target = target;

    // The quoted description identifies the field or method in the error raised when the id is
    // missing from the layout.
    target.mDialogBadge = Utils.findRequiredViewAsType(source, R.id.menu_dialog_badge, "field 'mDialogBadge'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menu_vehicle, "method 'onClickedItem'");
    view2131296593 = view;
    // Every tab click takes this same path into onClickedItem, which tells the tabs apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickedItem(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_dialog, "method 'onClickedItem'");
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickedItem(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_me, "method 'onClickedItem'");
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickedItem(clickedView);
      }
    });
    // The array order vehicle, dialog icon, me fixes the indexes used by TabView; the dialog entry
    // is menu_dialog_icon, not the clicked menu_dialog view.
    target.mMenuItems = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.menu_vehicle, "field 'mMenuItems'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.menu_dialog_icon, "field 'mMenuItems'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.menu_me, "field 'mMenuItems'", ImageView.class));
  }

  @Override @CallSuper public void unbind() {
    TabView target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogBadge = null;
    target.mMenuItems = null;

    // Clearing the listeners stops these views from calling back into the released TabView.
    view2131296593.setOnClickListener(null);
    view2131296593 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
  }
}
