/*
 * Drives the account screens end to end against the stub server: log-in, Facebook sign-in,
 * registration through the policy screen, forgotten password and resending the confirmation mail.
 * Each test either walks from the app's start to the intro's last page or launches a single screen
 * directly, fills fields, clicks, and then waits on the server's state, the last toast or the next
 * activity. Accounts are set up with createAccount or through the app's own service. Facebook is
 * answered in-process by handing a token result back to the first-run screen. firstRun is set only
 * by lastPage and read by the Facebook helpers, so those need lastPage to have run first.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;

import be.ixvofen.core.policy.ui.PolicyActivity;
import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.api.model.user.RegisterRequest;
import eu.talrivo.mobo.util.Prefs;
import stubs.MoboServer;

import static com.talrivo.gman.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02-J06: log in, Facebook, register, forgotten password, confirmation mail. */
public class AccountTest extends AppTestCase {

    /**
     * Read by facebookSignsIn, for its next activity started for result, and by the second
     * Facebook login, for its pager. It is null until lastPage runs.
     */
    private FirstRunActivity firstRun;

    /** From the start to the intro's last page, the one with the Login, Register and Facebook buttons. */
    private View lastPage() {
        start();
        firstRun = next(FirstRunActivity.class);
        click(firstRun, go_to_the_app_button);
        // findViewWithTag compares tags with equals, so it matches the page whose tag equals the
        // Integer 5.
        return ((ViewPager) firstRun.findViewById(view_pager)).findViewWithTag(5);
    }

    private void tap(View page, int id) {
        // Asserting visibility first matters because performClick would fire the listener of a
        // hidden button too.
        assertTrue(page.findViewById(id).isShown());
        page.findViewById(id).performClick();
        settle();
    }

    private void pickItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        settle();
    }

    private String text(int id) {
        // Resolving through the app makes assertions compare against the same text the app shows.
        return app().getString(id);
    }

    /** Registers through the app's service: an account whose confirmation mail was not followed. */
    private String newInactiveAccount() {
        String email = newEmail();
        // Nothing follows the confirmation mail, so the account stays unconfirmed. The wait below
        // polls the stub server until the registration has arrived.
        app().getService().registerUser(new RegisterRequest("Ann", "Peeters", email, "en", "Secret123!", 1));
        waitUntil(() -> server.findAccount(email) != null);
        return email;
    }

    // J02
    @Test
    public void loginWithAValidAccountOpensTheVehicleList() throws Exception {
        String email = newEmail();
        createAccount(email, "Secret123!");
        tap(lastPage(), login_button);
        LoginActivity login = next(LoginActivity.class);
        type(login, com.talrivo.gman.R.id.email, email);
        type(login, password, "Secret123!");
        click(login, login_button);
        // After log-in the screens follow in this order: splash, main, then the vehicle list.
        next(SplashActivity.class);
        next(MainActivity.class);
        next(VehiclesActivity.class);
        assertEquals(email, Prefs.getString(app(), "email"));
    }

    // J02: an address whose top-level domain has more than four letters
    @Test
    public void loginWithALongTopLevelDomain() throws Exception {
        // ".travel" has six letters. The swap happens only if the generated address contains
        // ".com".
        String email = newEmail().replace(".com", ".travel");
        createAccount(email, "Secret123!");
        // Launching the log-in screen directly skips the intro.
        LoginActivity login = launch(LoginActivity.class);
        type(login, com.talrivo.gman.R.id.email, email);
        type(login, password, "Secret123!");
        click(login, login_button);
        next(SplashActivity.class);
        assertEquals(email, Prefs.getString(app(), "email"));
    }

    // J02
    @Test
    public void loginFailuresShowTheirMessage() throws Exception {
        String email = newEmail();
        createAccount(email, "Secret123!");
        LoginActivity login = launch(LoginActivity.class);
        type(login, com.talrivo.gman.R.id.email, email);
        type(login, password, "Wrong123!");
        click(login, login_button);
        // The reply is awaited by polling for the toast, since it does not arrive during the
        // click.
        waitUntil(() -> text(com.talrivo.gman.R.string.error_login).equals(lastToast()));
        // The same form is reused, now with an account that exists but was never confirmed.
        type(login, com.talrivo.gman.R.id.email, newInactiveAccount());
        type(login, password, "Secret123!");
        click(login, login_button);
        waitUntil(() -> text(com.talrivo.gman.R.string.account_not_activated_error_message).equals(lastToast()));
        // The button is enabled again after both failures, so the user can retry.
        assertTrue(login.findViewById(login_button).isEnabled());
    }

    // J02
    @Test
    public void loginWithAMalformedEmailOrNoPasswordSendsNothing() {
        LoginActivity login = launch(LoginActivity.class);
        // "ann@example" has no top-level domain, so it counts as malformed. The next attempt keeps
        // a valid address but an empty password.
        type(login, com.talrivo.gman.R.id.email, "ann@example");
        type(login, password, "Secret123!");
        click(login, login_button);
        type(login, com.talrivo.gman.R.id.email, newEmail());
        type(login, password, "");
        click(login, login_button);
        // With no request sent, there is no toast and no spinner, and the screen stays open.
        assertNull(lastToast());
        assertFalse(login.findViewById(progress).isShown());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(login_button).isEnabled());
    }

    /** What the Facebook sign-in hands back to the app: a token for the Facebook user. */
    private void facebookSignsIn(String facebookUserId) throws Exception {
        // The login activity was started for result from firstRun. Its intent's request is read
        // here instead of running any Facebook screen.
        ShadowActivity.IntentForResult asked = shadowOf(firstRun).getNextStartedActivityForResult();
        Parcelable request = asked.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The application id comes from the app's own resources, and "email" is the only granted
        // permission.
        AccessToken token = new AccessToken("fb-token-" + facebookUserId, text(com.talrivo.gman.R.string.facebook_app_id),
                facebookUserId, Collections.singleton("email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, hence the reflection. getDeclaredMethod needs the
        // request's exact class as its parameter type.
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // Delivers RESULT_OK to firstRun as if the Facebook activity had returned, with the result
        // under the extra key the request came with.
        shadowOf(firstRun).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        settle();
    }

    private AlertDialog emailDialog(String facebookUserId) throws Exception {
        tap(lastPage(), button_login_facebook);
        facebookSignsIn(facebookUserId);
        // An unknown Facebook user gets a dialog asking for an email before any account exists.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(textRegisterEmail));
        return dialog;
    }

    // J03
    @Test
    public void facebookLoginAsksForTheEmailThenLogsIn() throws Exception {
        // nanoTime gives each run a Facebook id the stub server has not seen before.
        String email = newEmail(), facebookUser = "fb" + System.nanoTime();
        AlertDialog dialog = emailDialog(facebookUser);
        ((EditText) dialog.findViewById(textRegisterEmail)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the server holds the account and the latest dialog is no longer the email
        // dialog.
        waitUntil(() -> server.findAccount(email) != null && ShadowDialog.getLatestDialog() != dialog);
        assertEquals(facebookUser, server.findAccount(email).facebookUserId);
        // The confirmation mail's link activates the account; the next Facebook login signs in.
        server.activate(email);
        // The page is looked up again from firstRun's pager; lastPage would start the app over.
        View page = ((ViewPager) firstRun.findViewById(view_pager)).findViewWithTag(5);
        tap(page, button_login_facebook);
        facebookSignsIn(facebookUser);
        next(SplashActivity.class);
        next(MainActivity.class);
        assertNotNull(Prefs.getString(app(), "token"));
    }

    // J03
    @Test
    public void facebookEmailDialogKeepsAMalformedEmail() throws Exception {
        AlertDialog dialog = emailDialog("fb" + System.nanoTime());
        ((EditText) dialog.findViewById(textRegisterEmail)).setText("ann@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(text(com.talrivo.gman.R.string.fill_in_valid_email), lastToast());
        assertTrue(dialog.isShowing());
    }

    private void fillRegistration(RegisterActivity register, String email, String pw) {
        type(register, firstname, "Ann");
        type(register, lastname, "Peeters");
        type(register, com.talrivo.gman.R.id.email, email);
        type(register, password, pw);
    }

    // J04
    @Test
    public void registerAcceptsThePoliciesCreatesTheAccountAndOpensLogin() throws Exception {
        String email = newEmail();
        tap(lastPage(), register_button);
        RegisterActivity register = next(RegisterActivity.class);
        fillRegistration(register, email, "Secret123!");
        click(register, input_country);
        // The country at list position 1 is expected to be stored as countryId 2, as the assertion
        // below checks.
        pickItem(1);
        click(register, register_button);
        PolicyActivity policy = next(PolicyActivity.class);
        // Each poll presses Yes if it is shown, otherwise Next, until the policy screen finishes.
        // This copes with any number of policy pages.
        waitUntil(() -> {
            View yes = policy.findViewById(button_yes), more = policy.findViewById(button_next);
            if (yes != null && yes.isShown()) yes.performClick();
            else if (more != null && more.isShown()) more.performClick();
            return policy.isFinishing();
        });
        // Back on the form, as Android would return to it with the policy screen's result.
        shadowOf(register).receiveResult(policy.getIntent(), shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        // Resuming makes the form act on the result it just received, which leads to the log-in
        // screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(register);
        next(LoginActivity.class);
        MoboServer.Account account = server.findAccount(email);
        assertEquals(2, account.user.get("countryId").getAsInt());
        // The two consents are stored separately, under the account id as a string, and may arrive
        // after the log-in screen opens.
        waitUntil(() -> Boolean.TRUE.equals(server.getConsent("" + account.id, "privacy"))
                && Boolean.TRUE.equals(server.getConsent("" + account.id, "terms")));
        assertEquals(text(com.talrivo.gman.R.string.account_mail_sent), lastToast());
        assertEquals(email, Prefs.getString(app(), "email"));
    }

    // J04: the screen is made anew (rotation) after the country was picked
    @Test
    public void registerKeepsThePickedCountryOverARecreatedScreen() throws Exception {
        String email = newEmail();
        // Built through a controller so the test can recreate the same screen.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        fillRegistration(screen.get(), email, "Secret123!");
        click(screen.get(), input_country);
        pickItem(1);
        // After recreate, screen.get() returns the new instance. The picked country must survive
        // through its saved state.
        screen.recreate();
        click(screen.get(), register_button);
        ShadowActivity.IntentForResult policies = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The policy screen is not run; its request is answered with RESULT_OK and an empty
        // intent.
        shadowOf(screen.get()).receiveResult(policies.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> server.findAccount(email) != null);
        assertEquals(2, server.findAccount(email).user.get("countryId").getAsInt());
    }

    // J04
    @Test
    public void registerChecksItsFields() {
        RegisterActivity register = launch(RegisterActivity.class);
        click(register, register_button);
        assertEquals(text(com.talrivo.gman.R.string.fill_in_fields), lastToast());
        fillRegistration(register, "ann@example.com", "Secret123!");
        click(register, register_button);
        // Every text field is filled yet the toast is unchanged, so the country counts as a
        // required field too.
        assertEquals(text(com.talrivo.gman.R.string.fill_in_fields), lastToast());
        click(register, input_country);
        pickItem(0);
        type(register, com.talrivo.gman.R.id.email, "ann.example.com");
        click(register, register_button);
        assertEquals(text(com.talrivo.gman.R.string.please_fill_in_email), lastToast());
        // Lowercase "secret123" is refused with the password warning, where "Secret123!" passes.
        fillRegistration(register, "ann@example.com", "secret123");
        click(register, register_button);
        assertEquals(text(com.talrivo.gman.R.string.password_warning_length), lastToast());
        // None of these attempts may reach the policy screen.
        assertFalse(wasStarted(PolicyActivity.class));
    }

    // J05
    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        String email = newEmail();
        createAccount(email, "Secret123!");
        LoginActivity login = launch(LoginActivity.class);
        click(login, button_login_problems);
        pickItem(0);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, com.talrivo.gman.R.id.email, email);
        click(forgot, send_button);
        waitUntil(() -> text(com.talrivo.gman.R.string.forgot_requested).equals(lastToast()));
        // Each stored mail is an array whose first element is matched against the address and
        // whose second is searched for "password".
        assertTrue(server.getMails().stream().anyMatch(m -> m[0].equals(email) && m[1].contains("password")));
    }

    // J05
    @Test
    public void forgotPasswordNeedsAnEmail() {
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class);
        type(forgot, com.talrivo.gman.R.id.email, "ann@");
        click(forgot, send_button);
        assertEquals(text(com.talrivo.gman.R.string.please_fill_in_email), lastToast());
        assertTrue(forgot.findViewById(send_button).isEnabled());
    }

    // J06
    @Test
    public void resendConfirmationSendsTheMailAgain() {
        String email = newInactiveAccount();
        LoginActivity login = launch(LoginActivity.class);
        click(login, button_login_problems);
        pickItem(1);
        ResendConfirmationMailActivity resend = next(ResendConfirmationMailActivity.class);
        type(resend, com.talrivo.gman.R.id.email, email);
        click(resend, send_button);
        // The resend screen closes itself on success, so the wait ends once it is finishing.
        waitUntil(resend::isFinishing);
        assertEquals(text(com.talrivo.gman.R.string.confirmationmail_resent_ok), lastToast());
        // Two mails: one from the registration and the one just resent.
        assertEquals(2, server.getMails().stream().filter(m -> m[0].equals(email)).count());
    }

    // J06
    @Test
    public void resendConfirmationNeedsAnEmail() {
        ResendConfirmationMailActivity resend = launch(ResendConfirmationMailActivity.class);
        type(resend, com.talrivo.gman.R.id.email, "ann@");
        click(resend, send_button);
        assertEquals(text(com.talrivo.gman.R.string.please_fill_in_email), lastToast());
        assertFalse(resend.isFinishing());
    }
}
