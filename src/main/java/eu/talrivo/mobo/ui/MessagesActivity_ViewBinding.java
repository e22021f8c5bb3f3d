/*
 * ButterKnife Unbinder for MessagesActivity. The constructor fills the list, upload, message
 * input, send and loading fields. It gives upload and send debounced click listeners that call
 * onClickUpload and onClickSend. It also attaches a TextWatcher that calls onTextChanged. Each
 * listener-bearing view, and the watcher, is kept in a field so unbind can detach exactly those
 * objects before nulling everything. A second unbind throws IllegalStateException.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  private View view2131296811;

  /**
   * The same watcher instance is kept, because removeTextChangedListener can only remove the
   * object that was added.
   */
  private TextWatcher view2131296595TextWatcher;

  private View view2131296595;

  private View view2131296686;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    this.target = target;

    View view;
    target.mMessagesView = Utils.findRequiredViewAsType(source, R.id.messages_list, "field 'mMessagesView'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.upload, "field 'mUploadView' and method 'onClickUpload'");
    target.mUploadView = Utils.castView(view, R.id.upload, "field 'mUploadView'", ImageView.class);
    view2131296811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpload();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_input, "field 'mMessageView' and method 'onTextChanged'");
    target.mMessageView = Utils.castView(view, R.id.message_input, "field 'mMessageView'", EditText.class);
    view2131296595 = view;
    // Only onTextChanged forwards to the activity, once for each text change, including changes
    // made by setText; the other two callbacks do nothing.
    view2131296595TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296595TextWatcher);
    // The send view is a TextView, but it gets the same debounced click handling as the upload
    // button.
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onClickSend'");
    target.mSendView = Utils.castView(view, R.id.send, "field 'mSendView'", TextView.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    // The loading id comes from com.talrivo.gman.R, not eu.talrivo.mobo.R.
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessagesView = null;
    target.mUploadView = null;
    target.mMessageView = null;
    target.mSendView = null;
    target.mLoadingView = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    view2131296811.setOnClickListener(null);
    view2131296811 = null;
    ((TextView) view2131296595).removeTextChangedListener(view2131296595TextWatcher);
    // The watcher is nulled only after it has been removed from the input view.
    view2131296595TextWatcher = null;
    view2131296595 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
  }
}
