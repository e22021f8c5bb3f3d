/*
 * Collects first name, last name, email, password and country for sign-up, checks them locally,
 * and routes the user through the policy screen before registering. onClickRegister validates the
 * fields and starts PolicyActivity for a result. Only a RESULT_OK from it leads to
 * performRegister, which repeats the checks and submits a RegisterRequest. onRegistered handles
 * the outcome: on success it starts privacy and terms policy checks for the new user id, saves the
 * email and moves to LoginActivity; on failure it re-enables the form. The chosen country is held
 * as a 1-based index in countryValue, apart from the text shown in the field.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import be.ixvofen.core.policy.PolicyCheckListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.ui.PolicyActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.api.model.user.RegisterRequest;
import eu.talrivo.mobo.events.UserRegisteredEvent;
import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.Ui;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.firstname)
    EditText mFirstnameView;

    @BindView(R.id.lastname)
    EditText mLastnameView;

    @BindView(com.talrivo.gman.R.id.email)
    EditText mEmailView;

    @BindView(R.id.input_country)
    EditText countryInput;

    @BindView(R.id.password)
    EditText mPasswordView;

    @BindView(R.id.register_button)
    View mRegisterButton;

    @BindView(com.talrivo.gman.R.id.loading)
    View mLoadingView;

    /**
     * Receives the results of the policy checks started in onRegistered; both callbacks have empty
     * bodies, so results and errors have no effect here.
     */
    private PolicyCheckListener mCheckListener = new PolicyCheckListener() {
        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onPolicyChecked(boolean b) {

        }

    };

    public static final int REQUEST_POLICIES = 1;

    /**
     * 1-based position in R.array.countries of the chosen country, or 0 until one is picked; the
     * request carries this number, not the country text.
     */
    private int countryValue;

    /**
     * The lookaheads require at least one lowercase and one uppercase letter, and matches()
     * requires the whole string to be 8 or more characters: "abcdefgH" passes, while "abcdefgh"
     * fails because it has no uppercase letter.
     */
    public static Pattern PASSWORD_POLICY = Pattern.compile("((?=.*[a-z])(?=.*[A-Z]).{8,})");

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The country text is restored by its view; its value comes back from the saved state.
        if (savedInstanceState != null) {
            // The number is held by no view, so it is restored here and saved in
            // onSaveInstanceState; getInt gives 0 when the key is absent.
            countryValue = savedInstanceState.getInt("countryValue");
        }

        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Hides the keyboard so the field works as a picker; the country is set only
                    // from the dialog.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);

                    showCountriesDialog();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("countryValue", countryValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void setFormEnabled(boolean enabled) {
        mFirstnameView.setEnabled(enabled);
        mLastnameView.setEnabled(enabled);
        mEmailView.setEnabled(enabled);
        mPasswordView.setEnabled(enabled);
        mRegisterButton.setEnabled(enabled);
    }

    private void showCountriesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.countries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which starts at 0, so the first country in the array is stored as countryValue
                // 1.
                String text = getResources().getStringArray(R.array.countries)[which];
                countryInput.setText(text);
                countryValue = which + 1;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.input_country)
    public void onCountryInputClicked() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);

        showCountriesDialog();
    }

    @OnClick(R.id.register_button)
    public void onClickRegister() {

        String firstname = mFirstnameView.getText().toString();
        String lastname = mLastnameView.getText().toString();
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        String country = countryInput.getText().toString();
        // isNoneEmpty fails if any field is null or empty, so a country must have been picked as
        // well.
        if (StringUtils.isNoneEmpty(firstname, lastname, email, password, country)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, R.string.please_fill_in_email, Toast.LENGTH_LONG).show();
            } else if (!PASSWORD_POLICY.matcher(password).matches()) {
                Toast.makeText(this, R.string.password_warning_length, Toast.LENGTH_LONG).show();
            } else {
                // Nothing is sent yet; registration waits until the policy screen returns
                // RESULT_OK in onActivityResult.
                PolicyActivity.startActivity(this, null, null, false, REQUEST_POLICIES);
            }

        } else {
            Toast.makeText(this, R.string.fill_in_fields, Toast.LENGTH_LONG).show();
        }
    }

    private void performRegister() {
        String firstname = mFirstnameView.getText().toString();
        String lastname = mLastnameView.getText().toString();
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        String country = countryInput.getText().toString();
        // Repeats the checks from onClickRegister, so the request is sent only with fields that
        // pass them.
        if (StringUtils.isNoneEmpty(firstname, lastname, email, password, country)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, R.string.please_fill_in_email, Toast.LENGTH_LONG).show();
            } else if (!PASSWORD_POLICY.matcher(password).matches()) {
                Toast.makeText(this, R.string.password_warning_length, Toast.LENGTH_LONG).show();
            } else {
                // Shows progress and locks the form until onRegistered handles the response.
                setLoading(true);
                setFormEnabled(false);
                String language = getService().getLanguage();
                getService().registerUser(new RegisterRequest(firstname, lastname, email, language, password, countryValue));
            }

        } else {
            Toast.makeText(this, R.string.fill_in_fields, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.disclaimer_link)
    public void onClickDisclaimer() {
        // The terms URL resource is a format string that takes the current language.
        Ui.openUrl(this, String.format(getString(R.string.terms_url), getService().getLanguage()));
    }

    @Subscribe
    public void onRegistered(UserRegisteredEvent event) {
        // Loading ends on both outcomes; the form is re-enabled only on failure, because success
        // leaves this screen.
        setLoading(false);
        if (event.isSucces()) {
            String uuid = null;
            // Policy checks start only when the response carries a user id; the login screen opens
            // either way.
            if (event.getResult() != null && StringUtils.isNotEmpty(event.getResult().getUserId())) {
                uuid = event.getResult().getUserId();

                PolicyService.getInstance().checkPolicy("privacy", uuid, true, mCheckListener);
                PolicyService.getInstance().checkPolicy("terms", uuid, true, mCheckListener);
            }

            Toast.makeText(this, R.string.account_mail_sent, Toast.LENGTH_LONG).show();
            // Saved under the "email" key, the same key ProfileFragment writes after loading a
            // profile.
            Prefs.saveString(this, "email", mEmailView.getText().toString());
            LoginActivity.startActivity(this);
            finish();
        } else {
            setFormEnabled(true);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only an accepted policy screen leads to registration; any other result leaves the form
        // as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_POLICIES) {
            performRegister();
        }

    }
}
