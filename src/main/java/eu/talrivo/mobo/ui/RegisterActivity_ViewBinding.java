/*
 * Connects the registration screen's views to fields of RegisterActivity and routes clicks on the
 * country input, the register button and the disclaimer to its handler methods. The constructor
 * looks up each view by id, casting where a typed field is needed. It keeps the three clicked
 * views in fields so that unbind can later detach their listeners and clear every field it set.
 * After unbind the binding cannot be reused.
 */
package eu.talrivo.mobo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.talrivo.mobo.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131296508;

  private View view2131296655;

  private View view2131296438;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binding against the window's decor view lets the ids be found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or has the wrong type, and the quoted text
    // names the field in that error.
    target.mFirstnameView = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'mFirstnameView'", EditText.class);
    target.mLastnameView = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'mLastnameView'", EditText.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, com.talrivo.gman.R.id.email, "field 'mEmailView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_country, "field 'countryInput' and method 'onCountryInputClicked'");
    target.countryInput = Utils.castView(view, R.id.input_country, "field 'countryInput'", EditText.class);
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryInputClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterButton' and method 'onClickRegister'");
    target.mRegisterButton = view;
    view2131296655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, com.talrivo.gman.R.id.loading, "field 'mLoadingView'");
    // The disclaimer only gets a click handler and no field on the activity.
    view = Utils.findRequiredView(source, R.id.disclaimer, "method 'onClickDisclaimer'");
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDisclaimer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstnameView = null;
    target.mLastnameView = null;
    target.mEmailView = null;
    target.mPasswordView = null;
    target.countryInput = null;
    target.mRegisterButton = null;
    target.mLoadingView = null;

    // Removing the listeners means the views no longer hold references back to the activity.
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
  }
}
