/*
 * Binds ForgotPasswordActivity's email field, send button and loading view from a root view, and
 * routes debounced clicks on the send button to onClickSend. unbind clears those fields and the
 * click listener, and it throws if it is called a second time.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrivo.gman.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View mSendButtonView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set
    // when this binding is created; otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'onClickSend'");
    target.mSendButton = view;
    // Kept apart from target.mSendButton so unbind can still detach the listener after it clears
    // the activity's field.
    mSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailView = null;
    target.mSendButton = null;
    target.mLoadingView = null;

    mSendButtonView.setOnClickListener(null);
    mSendButtonView = null;
  }
}
