/*
 * Renders one page of the first-run introduction, chosen by the "index" argument. Indexes below 5
 * show an image, title and description taken from three parallel lists. Any higher index hides the
 * text and shows the Facebook, login and register buttons. Facebook login first sends only the
 * token and user id to the service. The result comes back as an Otto FacebookLoginEvent, which
 * either saves the API key and restarts at the splash screen, asks for an email and sends the
 * request again, or shows a message.
 */
package eu.talrivo.mobo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.FacebookLoginEvent;
import eu.talrivo.mobo.model.Auth;
import eu.talrivo.mobo.model.FacebookLoginRequest;
import eu.talrivo.mobo.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirstRunFragment extends BaseFragment {

    /**
     * These are parallel lists indexed by page index, so entries must be added to all three in the
     * same order.
     */
    private List<Integer> mImages = new ArrayList<>();
    private List<Integer> mTitles = new ArrayList<>();
    private List<Integer> mDescriptions = new ArrayList<>();

    @BindView(R.id.image)
    ImageView mImageView;

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.description)
    TextView mDescriptionView;

    @BindView(R.id.register_button)
    AppCompatButton mRegisterButton;

    @BindView(R.id.login_button)
    AppCompatButton mLoginButton;

    @BindView(R.id.button_login_facebook)
    TextView loginButtonFacebook;


    private CallbackManager callbackManager;
    private int mIndex;

    public static FirstRunFragment newInstance(int index) {
        FirstRunFragment fragment = new FirstRunFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImages.add(R.mipmap.firstrun_images_1);
        mTitles.add(R.string.FIRST_RUN_TITLE_1);
        mDescriptions.add(R.string.FIRST_RUN_TEXT_1);
        // This condition is false, so the extra entry is skipped and indexes 0 to 4 map to images
        // and titles 1 to 5.
        if ("mobo".equals("gman")){
            mImages.add(R.mipmap.firstrun_images_6);
            mTitles.add(R.string.FIRST_RUN_TITLE_6);
            mDescriptions.add(R.string.FIRST_RUN_TEXT_6);
        }
        mImages.add(R.mipmap.firstrun_images_2);
        mTitles.add(R.string.FIRST_RUN_TITLE_2);
        mDescriptions.add(R.string.FIRST_RUN_TEXT_2);

        mImages.add(R.mipmap.firstrun_images_3);
        mTitles.add(R.string.FIRST_RUN_TITLE_3);
        mDescriptions.add(R.string.FIRST_RUN_TEXT_3);

        mImages.add(R.mipmap.firstrun_images_4);
        mTitles.add(R.string.FIRST_RUN_TITLE_4);
        mDescriptions.add(R.string.FIRST_RUN_TEXT_4);

        mImages.add(R.mipmap.firstrun_images_5);
        mTitles.add(R.string.FIRST_RUN_TITLE_5);
        mDescriptions.add(R.string.FIRST_RUN_TEXT_5);
        mDescriptions.add(R.string.FIRST_RUN_TEXT_5);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_run, container, false);
        ButterKnife.bind(this, view);
        // The Facebook SDK delivers its result through onActivityResult, which passes it on to
        // this CallbackManager and from there to the callback registered on click.
        callbackManager = CallbackManager.Factory.create();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("index")) {
            // When the argument is missing, mIndex stays 0 and the first page is shown.
            mIndex = arguments.getInt("index");
            view.setTag(mIndex);
        }
        update();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void update() {
        // The threshold is 5, so indexes 0 to 4 are content pages and index 5, the pager's last
        // page, is the sign-in page. The sign-in branch leaves the image as the layout sets it.
        if (mIndex < ("mobo".equals("gman") ? 6 : 5)) {
            mImageView.setImageResource(mImages.get(mIndex));
            mTitleView.setText(mTitles.get(mIndex));
            mDescriptionView.setText(mDescriptions.get(mIndex));
            loginButtonFacebook.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.GONE);
            mRegisterButton.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.GONE);
            mDescriptionView.setVisibility(View.GONE);
            loginButtonFacebook.setVisibility(View.VISIBLE);
            mLoginButton.setVisibility(View.VISIBLE);
            mRegisterButton.setVisibility(View.VISIBLE);

        }
    }
    @OnClick(R.id.button_login_facebook)
    public void onLoginFacebookButtonClicked(){
        List<String> permissionNeeds = Arrays.asList("email");
        // The callback is registered on each click, always against this fragment's
        // callbackManager.
        LoginManager.getInstance().registerCallback(
                callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // No email is sent on this first attempt. If the server answers
                        // REQUEST_EMAIL_NOT_PROVIDED, onFacebookLoggedIn asks the user for an
                        // email and sends the request again.
                        getService().facebookLogin(new FacebookLoginRequest(loginResult.getAccessToken().getToken(),
                                loginResult.getAccessToken().getUserId(), null), true);

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
        // Logging out first clears any current Facebook access token, so the login with the
        // "email" read permission starts without a cached session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    @Subscribe
    public void onFacebookLoggedIn(FacebookLoginEvent event){
        if (event.isSucces()){
            // When the login succeeds but isEmailAvailable is false, only the mail-sent dialog is
            // shown, no token is saved and the user stays on this page.
            if (!event.isEmailAvailable()){
                showConfirmationMailSendDialog();
            }else {
                Auth auth = event.getResult();
                // The API key is stored under "token". The activity is finished after starting
                // SplashActivity, so going back does not return to the introduction.
                Prefs.saveString(getContext(), "token", auth.getApiKey());
                SplashActivity.startActivity(getActivity());
                getActivity().finish();
            }
        }else {
            // Failures are told apart by exact matches on the failure message string.
            if ("REQUEST_EMAIL_NOT_PROVIDED".equals(event.getFailure().getMessage())) {
                showEmailDialog(event.getRequest().getFacebookToken(), event.getRequest().getUserId());
            } else if ("REQUEST_EMAIL_NOT_AVAILABLE".equals(event.getFailure().getMessage())) {
                Toast.makeText(getContext(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.error_login), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.login_button)
    public void onClickLogin() {
        LoginActivity.startActivity(getActivity());
    }

    @OnClick(R.id.register_button)
    public void onClickRegister() {
        RegisterActivity.startActivity(getActivity());
    }

    private void showEmailDialog(final String accessToken, final String userId){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The buttons get null listeners here and their real handlers are attached in onShow,
        // because getButton returns the buttons only once the dialog is shown. Replacing the click
        // listener also stops the dialog from closing on its own, so an invalid email keeps it
        // open.
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.setNegativeButton(getString(R.string.cancel), null);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_email,
                (ViewGroup) getView(), false);
        final EditText emailField = (EditText) dialogView.findViewById(R.id.textRegisterEmail);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // The dialog cannot be cancelled, so back presses and outside taps do not close it; only
        // the two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (isValidEmail(emailField.getText())) {
                            Log.i("FIRST RUN FRAGMENT", "EMAIL OK");
                            // The retry uses the same Facebook token and user id, adds the typed
                            // email and passes false as the second argument.
                            getService().facebookLogin(new FacebookLoginRequest(accessToken, userId,
                                    emailField.getText().toString()), false);
                            alertDialog.dismiss();
                        }else {
                            Toast.makeText(getContext(), getString(R.string.fill_in_valid_email), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    private void showConfirmationMailSendDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.MoboAlertDialogStyle)
                .setMessage(R.string.account_mail_sent)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    private boolean isValidEmail(CharSequence target) {
        // Null or empty text fails before the pattern is tried, and the whole text must match
        // Patterns.EMAIL_ADDRESS, not just part of it.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
