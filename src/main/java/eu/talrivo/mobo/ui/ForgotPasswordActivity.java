/*
 * Screen that asks the service to send a password reset for an email address. A send click checks
 * the typed address against the platform email pattern, then shows the loading view, disables the
 * form and calls forgotPassword. The outcome comes back later as a ForgotPasswordRequestEvent
 * through an Otto subscription, which hides the loading view and then either confirms the request
 * or re-enables the form and shows the failure.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talrivo.gman.R;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.events.ForgotPasswordRequestEvent;

public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.loading)
    View mLoadingView;

    @BindView(R.id.email)
    EditText mEmailView;

    @BindView(R.id.send_button)
    View mSendButton;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ForgotPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so it is checked
        // before up navigation is enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void setFormEnabled(boolean enabled) {
        mEmailView.setEnabled(enabled);
        mSendButton.setEnabled(enabled);
    }

    @OnClick(R.id.send_button)
    public void onClickSend() {
        String email = mEmailView.getText().toString();
        // An empty or malformed address such as "name@" fails the match and only shows a toast, so
        // no request is sent.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            setLoading(true);
            setFormEnabled(false);
            getService().forgotPassword(email);
        } else {
            Toast.makeText(this, eu.talrivo.mobo.R.string.please_fill_in_email, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return eu.talrivo.mobo.R.layout.activity_forgot_password;
    }

    @Subscribe
    public void onForgotPasswordRequested(ForgotPasswordRequestEvent event) {
        setLoading(false);
        // On success the form stays disabled, so the address cannot be sent again from this
        // screen; only a failure re-enables it.
        if (event.isSucces()) {
            Toast.makeText(this, eu.talrivo.mobo.R.string.forgot_requested, Toast.LENGTH_LONG).show();
        } else {
            setFormEnabled(true);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }
}
