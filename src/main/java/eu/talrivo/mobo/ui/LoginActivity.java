/*
 * Collects email and password, checks them locally, and asks the service to log in. The reply
 * arrives as a LoggedInEvent in the Otto subscriber onLoggedIn. On success the API key and email
 * are saved in Prefs and the app continues at SplashActivity. On failure the form is re-enabled
 * and the failure is shown. The saved email prefills the form on the next visit, and setLoading
 * keeps the progress view and input states in step while a request runs.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.LoggedInEvent;
import eu.talrivo.mobo.model.Auth;
import eu.talrivo.mobo.util.Prefs;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to login a user.
 */

public class LoginActivity extends BaseActivity {
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @BindView(R.id.background)      ImageView mBackgroundView;
    @BindView(R.id.email)           EditText  mEmailText;
    @BindView(R.id.password)        EditText  mPasswordText;
    @BindView(R.id.login_button)    View      mLoginButton;
    @BindView(R.id.progress)        View      mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Glide.with(this).load(R.drawable.background).centerCrop().into(mBackgroundView);

        mEmailText.setText(Prefs.getString(this, "email", ""));
        // With a remembered email, focus jumps straight to the password.
        if (StringUtils.isNotEmpty(mEmailText.getText().toString()))
            mPasswordText.requestFocus();
    }

    @OnClick(R.id.cancel_button) public void onClickCancel() {
        finish();
    }

    @OnClick(R.id.button_login_problems) public void onClickForgotPassword() {
        new AlertDialog.Builder(this)
                .setItems(R.array.login_problem_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indices 0 and 1 follow the order of login_problem_options; any other
                        // index does nothing.
                        switch (which) {
                            case 0:
                                ForgotPasswordActivity.startActivity(LoginActivity.this);
                                break;
                            case 1:
                                ResendConfirmationMailActivity.Companion.startActivity(LoginActivity.this);
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    @OnClick(R.id.login_button) public void  onClickLogin() {
        final String email = mEmailText.getText().toString();
        final String password = mPasswordText.getText().toString();

        // Invalid input is ignored silently: no request and no message.
        if (isValidEmail(email) && StringUtils.isNotEmpty(password)) {
            setLoading(true);
            getService().login(email, password);
        }
    }


    /* Login event from service */

    @Subscribe public void onLoggedIn(LoggedInEvent event) {
        if (event.isSucces()) {
            final Auth auth = event.getResult();
            // The email is read from the field at reply time. It still matches what was sent,
            // because setLoading disabled the field during the request.
            final String email = mEmailText.getText().toString();
            Prefs.saveString(this, "token", auth.getApiKey());
            Prefs.saveString(this, "email", email);

            SplashActivity.startActivity(this);

            // Finishing removes the login screen from the back stack behind the splash screen.
            finish();
        } else {
            // Only the failure path re-enables the form; on success it stays disabled while the
            // activity closes.
            setLoading(false);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setLoading(boolean loading) {
        mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        mLoginButton.setEnabled(!loading);
        mEmailText.setEnabled(!loading);
        mPasswordText.setEnabled(!loading);
    }

    private static final Pattern EMAIL_STRICT_PATTERN = Pattern.compile("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}");

    public static boolean isValidEmail(final String address) {
        // matches() needs the whole string to fit, so an empty address fails.
        return EMAIL_STRICT_PATTERN.matcher(address).matches();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
