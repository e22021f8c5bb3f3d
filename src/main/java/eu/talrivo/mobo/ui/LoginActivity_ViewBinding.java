/*
 * Wires LoginActivity's five view fields and three click handlers to views under a root view, and
 * undoes all of it in unbind. Each clickable view is kept in its own field so unbind can detach
 * its listener. The login button is both a bound field and a click source. Clicks pass through
 * DebouncingOnClickListener, which drops repeated clicks that arrive in quick succession.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Login button, kept so unbind can remove its listener.
   */
  private View view2131296577;

  /**
   * Cancel button, kept only for listener removal because the activity has no field for it.
   */
  private View view2131296371;

  /**
   * Login-problems button, kept only for listener removal.
   */
  private View view2131296352;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view serves as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackgroundView'", ImageView.class);
    // The email id comes from com.talrivo.gman.R, while the other ids come from eu.talrivo.mobo.R.
    target.mEmailText = Utils.findRequiredViewAsType(source, com.talrivo.gman.R.id.email, "field 'mEmailText'", EditText.class);
    target.mPasswordText = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordText'", EditText.class);
    // findRequiredView throws if the id is missing, and its message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onClickLogin'");
    target.mLoginButton = view;
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_problems, "method 'onClickForgotPassword'");
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws rather than running the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundView = null;
    target.mEmailText = null;
    target.mPasswordText = null;
    target.mLoginButton = null;
    target.mProgressView = null;

    // The listeners capture the activity, so removing them stops the views from keeping it
    // reachable after unbind.
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
  }
}
