/*
 * Robolectric tests for the privacy policy screens, the forced update screen, the profile editor
 * and logging out, run against the AppTestCase test server. Screens are reached either through
 * start and next along the app's launch flow or by launching an activity directly. They are read
 * through the static helpers at the end: row measures and lays out the first shown RecyclerView so
 * a row exists at a position, find walks the view tree depth first for a shown view of a type and
 * optionally a text, and tap drains the main looper so a dialog opened by a row has shown.
 * Consents, mails, accounts and devices on the server are checked after the screen steps.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

import be.ixvofen.core.policy.ui.ControlActivity;
import be.ixvofen.core.policy.ui.PolicyActivity;
import com.talrivo.gman.R;
import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J07-J12: privacy policies, the update screen, the profile and the log-out. */
public class ProfileTest extends AppTestCase {

    // J07
    @Test
    public void policiesArePagedAndTheConsentPostedAfterTheVersionCheck() throws Exception {
        // The account id is read from the server so the posted consents can be looked up for this
        // user.
        String userId = String.valueOf(server.findAccount(signIn()).id);
        start();
        next(MainActivity.class);
        PolicyActivity policy = next(PolicyActivity.class);
        // The first policy is answered no; the second must then show without a no button.
        waitUntil(() -> shows(policy, "How we handle your personal data."));
        click(policy, R.id.button_no);
        waitUntil(() -> shows(policy, "The rules for using this app."));
        assertFalse(policy.findViewById(R.id.button_no).isShown());
        click(policy, R.id.button_yes);
        waitUntil(policy::isFinishing);
        // The screen finishes with RESULT_OK and a map of policy key to answer, here privacy
        // false; the server must hold the same consents, with terms true.
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        HashMap<?, ?> results = (HashMap<?, ?>) shadowOf(policy).getResultIntent().getSerializableExtra(PolicyActivity.EXTRA_POLICY_RESULTS);
        assertEquals(false, results.get("privacy"));
        assertEquals(false, server.getConsent(userId, "privacy"));
        assertEquals(true, server.getConsent(userId, "terms"));
    }

    // J07 from the registration (no user): a quick second tap on the first policy's answer does not answer the next
    @Test
    public void aSecondTapAnswersThePolicyOnce() {
        // Launched with no userId extra, as from registration; readOnly false shows the answer
        // buttons.
        PolicyActivity policy = launch(new Intent(app(), PolicyActivity.class).putExtra("readOnly", false));
        waitUntil(() -> shows(policy, "How we handle your personal data."));
        View no = policy.findViewById(R.id.button_no);
        no.performClick();
        if (no.isEnabled()) no.performClick(); // a tap reaches an enabled button only
        settle();
        // Only one answer was taken: the second policy shows and the screen has not finished.
        assertTrue(shows(policy, "The rules for using this app."));
        assertFalse(policy.isFinishing());
    }

    // J07: the screen is made anew (rotation) on the second policy
    @Test
    public void policyAnswersOutliveARecreatedScreen() throws Exception {
        String userId = String.valueOf(server.findAccount(signIn()).id);
        // An ActivityController is kept so the same screen can be recreated.
        ActivityController<PolicyActivity> screen = Robolectric.buildActivity(PolicyActivity.class,
                new Intent(app(), PolicyActivity.class).putExtra("userId", userId).putExtra("readOnly", false)).setup();
        waitUntil(() -> shows(screen.get(), "How we handle your personal data."));
        click(screen.get(), R.id.button_no);
        waitUntil(() -> shows(screen.get(), "The rules for using this app."));
        // recreate runs the save-and-restore cycle; the second policy must still show, and the
        // earlier no must survive into the result.
        screen.recreate();
        settle();
        assertTrue(shows(screen.get(), "The rules for using this app."));
        click(screen.get(), R.id.button_yes);
        waitUntil(screen.get()::isFinishing);
        HashMap<?, ?> results = (HashMap<?, ?>) shadowOf(screen.get()).getResultIntent().getSerializableExtra(PolicyActivity.EXTRA_POLICY_RESULTS);
        assertEquals(false, results.get("privacy"));
        assertEquals(true, results.get("terms"));
    }

    // J08
    @Test
    public void policiesAreReadAgainFromTheProfile() throws Exception {
        signIn();
        ProfileActivity profile = launch(ProfileActivity.class);
        // Row 14 holds both the terms link and the logout button; it exists only once the list is
        // loaded and laid out, so row is polled.
        waitUntil(() -> row(profile, 14) != null);
        row(profile, 14).findViewById(R.id.layout_terms_conditions).performClick();
        ControlActivity control = next(ControlActivity.class);
        waitUntil(() -> shows(control, "Terms of use"));
        // Control row 0 opens the policy read-only: no answer buttons, and button_next reads close
        // and finishes the screen.
        row(control, 0).performClick();
        PolicyActivity policy = next(PolicyActivity.class);
        waitUntil(() -> shows(policy, "How we handle your personal data."));
        assertFalse(policy.findViewById(R.id.layout_buttons).isShown());
        assertEquals(policy.getString(R.string.close), ((TextView) policy.findViewById(R.id.button_next)).getText().toString());
        click(policy, R.id.button_next);
        assertTrue(policy.isFinishing());
    }

    // J09
    @Test
    public void dataExportAndAccountDeletionShowTheStandInsMessage() throws Exception {
        String email = signIn();
        // The userId extra lets the export and delete rows act for this account.
        Intent intent = new Intent(app(), ControlActivity.class).putExtra("userId", String.valueOf(server.findAccount(email).id));
        ControlActivity control = launch(intent);
        waitUntil(() -> shows(control, "Terms of use"));
        // Row 2 asks for a data export: a toast names the account's email, and the server records
        // a mail to it.
        row(control, 2).performClick();
        waitUntil(() -> ("Your data will be sent to " + email + ".").equals(lastToast()));
        assertTrue(server.getMails().stream().anyMatch(m -> m[0].equals(email)));
        // Row 3 asks for account deletion, which the server marks on the account.
        row(control, 3).performClick();
        waitUntil(() -> "Your request to delete your account has been received.".equals(lastToast()));
        assertTrue(server.findAccount(email).forgetRequested);
    }

    // J09: opened without a user, a tap on the export row ends its loading
    @Test
    public void dataExportWithoutAUserEndsItsLoading() throws Exception {
        // Launched with no userId, so the export tap has no account to act for, yet the loader
        // must still end.
        ControlActivity control = launch(ControlActivity.class);
        waitUntil(() -> shows(control, "Terms of use"));
        row(control, 2).performClick();
        settle();
        assertFalse(control.findViewById(R.id.layout_loader).isShown());
    }

    // J10
    @Test
    public void outdatedAppShowsTheReleaseNotesAndOpensTheStore() throws Exception {
        // Raising the required version sends the launch flow to AppUpdateActivity; finally resets
        // it to 0 so later tests are not sent there.
        server.setMinRequiredVersion("2.0");
        try {
            signIn();
            start();
            next(MainActivity.class);
            AppUpdateActivity update = next(AppUpdateActivity.class);
            assertEquals("Please install version 2.0", ((TextView) update.findViewById(R.id.text_update_info)).getText().toString());
            click(update, R.id.button_download_update);
            // Started intents are popped until one has a data URI, which must be the store page
            // for the app's package id.
            Intent store = shadowOf(update).getNextStartedActivity();
            while (store.getData() == null) store = shadowOf(update).getNextStartedActivity(); // the policy screen may come first
            assertEquals("https://play.google.com/store/apps/details?id=com.talrivo.gman", store.getDataString());
        } finally {
            server.setMinRequiredVersion("0");
        }
    }

    // J11
    @Test
    public void profileIsEditedAndSavedWithANewAvatarAndTheQrCode() throws Exception {
        String email = signIn();
        UserActivity user = launch(UserActivity.class);
        // UserActivity's layout appears after loading, so its presence is polled before the click.
        waitUntil(() -> user.findViewById(R.id.user_layout) != null);
        click(user, R.id.user_layout);
        ProfileActivity profile = next(ProfileActivity.class);
        // The profile loads asynchronously; a drawable in image_qr_code shows the load has
        // finished.
        waitUntil(() -> profile.findViewById(R.id.image_qr_code) != null
                && ((ImageView) profile.findViewById(R.id.image_qr_code)).getDrawable() != null);

        click(profile, R.id.change_picture);
        // change_picture offers two choices; the dialog is dismissed and the picker callback is
        // called directly instead.
        assertEquals(2, lastDialog().getListView().getCount());
        lastDialog().dismiss();
        ImageView avatar = profile.findViewById(R.id.avatar);
        // The placeholder's intrinsic width is kept so that a different width later shows the
        // avatar image replaced it.
        int placeholder = avatar.getDrawable().getIntrinsicWidth();
        File image = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", image);
        ChosenImage chosen = new ChosenImage();
        chosen.setOriginalPath(image.getPath());
        profile.onImagesChosen(Collections.singletonList(chosen));
        // The account's user object is read once and then polled; its avatar must become non-empty
        // after the upload.
        JsonObject saved = server.findAccount(email).user;
        waitUntil(() -> !saved.get("avatar").getAsString().isEmpty());
        waitUntil(() -> avatar.getDrawable().getIntrinsicWidth() != placeholder); // Glide shows the uploaded image
        // The compressed copy of the picture is not left in the shared Pictures folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), image.getName()).exists());

        // Row 11 takes free text typed into its dialog's EditText; rows 12 and 13 are answered by
        // picking list items 1 and 0.
        tap(row(profile, 11));
        find(lastDialog().getWindow().getDecorView(), EditText.class).setText("Gent");
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(row(profile, 12));
        lastDialog().getListView().performItemClick(null, 1, 1);
        tap(row(profile, 13));
        lastDialog().getListView().performItemClick(null, 0, 0);
        settle();
        // The test expects row 11 to show the typed city and item 0 of row 13 to read Dutch.
        assertEquals("Gent", value(row(profile, 11)));
        assertEquals("Dutch", value(row(profile, 13)));
        // Saving finishes the screen; the server then holds the city, countryId 2 from item 1 of
        // row 12, and language code nl.
        shadowOf(profile).clickMenuItem(R.id.action_save);
        waitUntil(profile::isFinishing);
        assertEquals("Gent", saved.get("city").getAsString());
        assertEquals(2, saved.get("countryId").getAsInt());
        assertEquals("nl", saved.get("languageCode").getAsString());
    }

    // J11: the gallery answers a profile screen made anew while it was open
    @Test
    public void avatarPickedAfterTheScreenWasRecreatedIsSaved() throws Exception {
        String email = signIn();
        ProfileActivity profile = launch(ProfileActivity.class);
        waitUntil(() -> row(profile, 2) != null);
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(app().getCacheDir(), "avatar.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The result goes straight to onActivityResult with a file URI, as if the gallery answered
        // a screen that never opened a picker of its own; the avatar must still upload.
        profile.onActivityResult(3111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> !server.findAccount(email).user.get("avatar").getAsString().isEmpty());
    }

    // J11: a required field left empty is not saved
    @Test
    public void emptiedFieldIsNotSaved() throws Exception {
        String email = signIn();
        ProfileActivity profile = launch(ProfileActivity.class);
        // Polling until row 2 reads Ann waits for the profile to be filled from the server.
        waitUntil(() -> row(profile, 2) != null && "Ann".equals(value(row(profile, 2))));
        tap(row(profile, 2));
        // Clearing the field and confirming leaves a required value empty; save must then toast
        // fill_in_fields, keep the screen open and leave the first name on the server.
        find(lastDialog().getWindow().getDecorView(), EditText.class).setText("");
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(profile).clickMenuItem(R.id.action_save);
        settle();
        assertEquals(profile.getString(R.string.fill_in_fields), lastToast());
        assertFalse(profile.isFinishing());
        assertEquals("Ann", server.findAccount(email).user.get("firstName").getAsString());
    }

    // J11: an avatar the server refuses (the session ended elsewhere) is reported, and the loader goes
    @Test
    public void refusedAvatarIsReported() throws Exception {
        signIn();
        ProfileActivity profile = launch(ProfileActivity.class);
        waitUntil(() -> row(profile, 2) != null && "Ann".equals(value(row(profile, 2))));
        // Replacing the stored token makes the server refuse the upload.
        Prefs.saveString(app(), "token", "ended");
        File image = File.createTempFile("avatar", ".jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", image);
        ChosenImage chosen = new ChosenImage();
        chosen.setOriginalPath(image.getPath());
        profile.onImagesChosen(Collections.singletonList(chosen));
        // The refusal must show error_general and, once settled, leave the loader hidden.
        waitUntil(() -> profile.getString(R.string.error_general).equals(lastToast()));
        settle();
        assertFalse(profile.findViewById(R.id.loading).isShown());
    }

    // J12
    @Test
    public void logoutDisablesNotificationsAndReturnsToTheIntro() throws Exception {
        String email = signIn();
        start();
        next(MainActivity.class);
        // Waiting for a device entry makes sure logout has a registered device to disable.
        waitUntil(() -> !server.findAccount(email).devices.isEmpty());
        ProfileActivity profile = launch(ProfileActivity.class);
        waitUntil(() -> row(profile, 14) != null);
        row(profile, 14).findViewById(R.id.logout).performClick();
        // Confirming the logout dialog leads to SplashActivity and then FirstRunActivity;
        // meanwhile the device is disabled on the server and the stored token is cleared.
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(SplashActivity.class);
        assertFalse(server.findAccount(email).devices.values().iterator().next().get("enabled").getAsBoolean());
        assertNull(Prefs.getString(app(), "token", null));
        next(FirstRunActivity.class);
    }

    /** The row at the adapter position of the activity's list, once laid out (null before). */
    private static View row(Activity activity, int position) {
        // Takes the first shown RecyclerView under the decor view, found depth first.
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        if (list == null) return null; // hidden while loading
        list.scrollToPosition(position);
        int width = list.getWidth(), height = list.getHeight();
        // The list is measured and laid out at its current size by hand, so the holder at the
        // scrolled position is created without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Also null when no holder exists at that position yet, which is why callers poll with
        // waitUntil.
        return holder == null ? null : holder.itemView;
    }

    /** Taps the row and lets the dialog it opens show (its OnShowListener runs from the main looper). */
    private static void tap(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.item_value)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        // Matches only a shown TextView whose whole text equals text.
        return find(activity.getWindow().getDecorView(), TextView.class, text) != null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A view matches when it has the type and is shown; with a text it is also cast to
        // TextView, so a text only works with TextView types.
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            // Children are searched in order and a match anywhere in a subtree returns at once,
            // giving the first match in depth-first order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }
}
