/*
 * Connects a FirstRunFragment to its inflated layout. The constructor looks up six views by id
 * under the given root view, stores them in the fragment's fields, and gives the Facebook login,
 * login and register views debounced click listeners that call the matching fragment methods.
 * unbind reverses this by clearing those fields and listeners, and it may run only once per
 * binding.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class FirstRunFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind, so a null value marks a binding
   * that has already been released and makes a second unbind throw.
   */
  private FirstRunFragment target;

  private View loginButtonFacebookView;

  private View loginButtonView;

  private View registerButtonView;

  @UiThread
  public FirstRunFragment_ViewBinding(final FirstRunFragment target, View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.title, "field 'mTitleView'", TextView.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, eu.talrivo.mobo.R.id.description, "field 'mDescriptionView'", TextView.class);
    // The lookup and the cast are split so the same view can be stored both in the fragment field
    // and in loginButtonFacebookView. The binder's own reference is what lets unbind remove the
    // listener after the fragment field is nulled. The description names both the field and the
    // method, so an error about a missing id points at both.
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.button_login_facebook, "field 'loginButtonFacebook' and method 'onLoginFacebookButtonClicked'");
    target.loginButtonFacebook = Utils.castView(view, eu.talrivo.mobo.R.id.button_login_facebook, "field 'loginButtonFacebook'", TextView.class);
    loginButtonFacebookView = view;
    // A debounced listener drops a repeat click that arrives before it re-arms, so a quick double
    // tap does not call onLoginFacebookButtonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginFacebookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.login_button, "field 'mLoginButton' and method 'onClickLogin'");
    target.mLoginButton = Utils.castView(view, eu.talrivo.mobo.R.id.login_button, "field 'mLoginButton'", AppCompatButton.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, eu.talrivo.mobo.R.id.register_button, "field 'mRegisterButton' and method 'onClickRegister'");
    target.mRegisterButton = Utils.castView(view, eu.talrivo.mobo.R.id.register_button, "field 'mRegisterButton'", AppCompatButton.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstRunFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
    target.mDescriptionView = null;
    target.loginButtonFacebook = null;
    target.mLoginButton = null;
    target.mRegisterButton = null;

    loginButtonFacebookView.setOnClickListener(null);
    loginButtonFacebookView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
