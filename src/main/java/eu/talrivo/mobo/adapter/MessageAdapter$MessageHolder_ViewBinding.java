/*
 * Connects a MessageAdapter.MessageHolder to the views of one inflated item_message row, and lets
 * go of them again. The constructor stores each view it looks up in the holder field with the same
 * role. unbind nulls those fields and the target, and it may run only once.
 */
package eu.talrivo.mobo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class MessageAdapter$MessageHolder_ViewBinding implements Unbinder {
  private MessageAdapter.MessageHolder target;

  @UiThread
  public MessageAdapter$MessageHolder_ViewBinding(MessageAdapter.MessageHolder target,
      View source) {
    this.target = target;

    // A missing id makes the lookup throw an exception that names the quoted field. The typed
    // lookups also check the view's class.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // mine, theirs and line are kept as plain Views because the holder uses only their visibility,
    // background and padding. line is found under the id action_line.
    target.mine = Utils.findRequiredView(source, R.id.mine, "field 'mine'");
    target.mineMessage = Utils.findRequiredViewAsType(source, R.id.mine_message, "field 'mineMessage'", TextView.class);
    target.mineImage = Utils.findRequiredViewAsType(source, R.id.mine_image, "field 'mineImage'", ImageView.class);
    target.theirs = Utils.findRequiredView(source, R.id.theirs, "field 'theirs'");
    target.theirsMessage = Utils.findRequiredViewAsType(source, R.id.theirs_message, "field 'theirsMessage'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.action_line, "field 'line'");
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.MessageHolder target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.avatar = null;
    target.name = null;
    target.mine = null;
    target.mineMessage = null;
    target.mineImage = null;
    target.theirs = null;
    target.theirsMessage = null;
    target.line = null;
    target.action = null;
  }
}
