/*
 * Shows the launch screen while the app loads the saved setup and the user profile, then opens the
 * main screen. onCreate does one of three things: it forwards a push notification to the messages
 * screen, jumps straight to the main screen when a setup is already stored, or starts the logo
 * animation. onResume sends users without a token to first run, or else requests the setup. A
 * successful setup triggers a profile request. Profile success and the end of the animation each
 * set a flag, and whichever arrives second calls startMain, which waits until MINIMUM_DURATION has
 * passed since mStartTime.
 */
package eu.talrivo.mobo.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.MetaData;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.ProfileLoadedEvent;
import eu.talrivo.mobo.events.SetupLoadedEvent;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.animation.DefaultAnimatorListener;

import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Initial activity in the flow
 */
public class SplashActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds between mStartTime and opening the main screen. The animations
     * alone take about 700 ms, or about 1300 ms when the dealer logo is shown.
     */
    public static int MINIMUM_DURATION = 2000;

    @BindView(R.id.logo)
    ImageView mLogoView;

    @BindView(R.id.flavor_logo)
    ImageView mFlavorLogoView;

    @BindView(R.id.title)
    View mTitleView;

    /**
     * Set in onCreate only when the animation runs; startMain measures elapsed time from it.
     */
    private long mStartTime;

    /**
     * These two flags let the animation end and the profile load finish in either order; each side
     * checks the other's flag before setting its own.
     */
    private boolean mAnimationFinished = false;
    private boolean mSetupFinished = false;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // Clearing the task leaves the splash as the only activity, so Back cannot return to an
        // earlier screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a notification was handled the activity is already finishing, so the animation and
        // the analytics setup are skipped.
        if (handlePushNotifications()) {
            return;
        }

        //shortcut to main activity if the setup is saved
        if (getUserService().getSetup() != null)
            MainActivity.startActivity(this, 0);
        else {
            // The title and the flavor logo start at zero scale and zero alpha so they can pop in
            // with an overshoot.
            mStartTime = System.currentTimeMillis();
            mTitleView.setScaleX(0);
            mTitleView.setScaleY(0);
            mTitleView.setAlpha(0);

            mFlavorLogoView.setScaleX(0);
            mFlavorLogoView.setScaleY(0);
            mFlavorLogoView.setAlpha(0);

            // A positive dealer id plays two steps: the title pops in, then the main logo shrinks
            // away while the flavor logo pops in and ends the sequence. Otherwise the flavor logo
            // is hidden and the end of the title animation completes the sequence.
            if (getResources().getInteger(R.integer.dealer_id) > 0) {
                mTitleView.animate()
                        .setStartDelay(200)
                        .scaleY(1.f)
                        .scaleX(1.f)
                        .alpha(1.f)
                        .setDuration(500)
                        .setListener(new DefaultAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animation.removeAllListeners();
                                mLogoView.animate()
                                        .setStartDelay(0)
                                        .scaleY(0.f)
                                        .scaleX(0.f)
                                        .alpha(0.f)
                                        .setDuration(500)
                                        .setInterpolator(new AccelerateInterpolator());

                                mFlavorLogoView.animate()
                                        .setStartDelay(100)
                                        .scaleY(1.f)
                                        .scaleX(1.f)
                                        .alpha(1.f)
                                        .setDuration(500)
                                        .setListener(mAnimatorListener)
                                        .setInterpolator(new OvershootInterpolator());
                            }
                        }).setInterpolator(new OvershootInterpolator());
            } else{
                mFlavorLogoView.setVisibility(View.GONE);
                mTitleView
                        .animate()
                        .setStartDelay(200)
                        .scaleY(1.f)
                        .scaleX(1.f)
                        .alpha(1.f)
                        .setDuration(500)
                        .setListener(mAnimatorListener)
                        .setInterpolator(new OvershootInterpolator());
            }

            MetaData metaData = new MetaData();
            metaData.addToTab("Flavor", "flavor", "gman");
            metaData.addToTab("Flavor", "dealerId", getResources().getInteger(R.integer.dealer_id));
            Bugsnag.setMetaData(metaData);

            // The email is saved by onProfileLoaded, so it is only present here on a launch after
            // a successful profile load.
            String email = Prefs.getString(this, "email");
            if (StringUtils.isNotEmpty(email)) {
                Bugsnag.setUserEmail(email);
            }
        }
    }

    /**
     * Returns true after opening the messages screen, but only when the launch extras carry both
     * vehicleId and dialogId. parseInt throws NumberFormatException if either value is not a
     * decimal integer string. With no extras, or with only one of the two keys, it returns false
     * and the normal splash continues.
     */
    private boolean handlePushNotifications() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }

        if (bundle.containsKey("vehicleId") && bundle.containsKey("dialogId")) {
            final int notificationVehicleId = Integer.parseInt(bundle.getString("vehicleId"));
            final int dialogId = Integer.parseInt(bundle.getString("dialogId"));
            // start the messages
            Intent messagesIntent = new Intent(SplashActivity.this, MessagesActivity.class);
            messagesIntent.putExtra("vehicleId", notificationVehicleId);
            messagesIntent.putExtra("dialogId", dialogId);
            messagesIntent.putExtra("messageTo", "");
            startActivity(messagesIntent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null token means no saved login, so the user is sent to first run instead of
        // requesting the setup.
        String token = Prefs.getString(this, "token");
        // if no token, jump to first run otherwise fetch the setup
        if (token != null) {
            getService().setup();
        } else {
            FirstRunActivity.startActivity(this);
            finish();
        }
    }

    @Subscribe
    public void onSetupLoaded(final SetupLoadedEvent setupEvent) {
        // Success chains straight into the profile request. Only an unknown-host failure offers a
        // retry, which resends the setup; any other failure shows its text and closes the splash.
        if (setupEvent.isSucces()) {
            getUserService().setSetup(setupEvent.getResult());
            getService().profile();

        } else if (setupEvent.getFailure().getThrowable() instanceof UnknownHostException) {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    getService().setup();
                }
            });
            snackbar.show();

        } else {
            Toast.makeText(this, setupEvent.getFailure().toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Subscribe
    public void onProfileLoaded(final ProfileLoadedEvent profileEvent) {
        if (profileEvent.isSucces()) {
            User user = profileEvent.getResult();
            getUserService().setUser(user);

            Prefs.saveString(this, "email", user.getEmail());

            try {
                // For a German locale in Germany this builds de-DE. The version check is wrapped
                // so that an exception thrown here cannot stop the flow to the main screen.
                final String countryCode = Locale.getDefault().getCountry().toUpperCase();
                final String langTag = String.format("%s-%s", Locale.getDefault().getLanguage().toLowerCase(), countryCode);
                //check this app version
                getService().checkAppVersion(getApplicationContext().getPackageName(), 1, langTag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the animation already ended, this is the second event and it opens the main
            // screen now; otherwise the animation listener does it.
            if (mAnimationFinished) {
                startMain();
            }
            mSetupFinished = true;

        } else if (profileEvent.getFailure().getThrowable() instanceof UnknownHostException) {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    getService().profile();
                }
            });
            snackbar.show();

        } else {
            // Unlike a setup failure, this one leaves the splash open.
            Toast.makeText(this, profileEvent.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void startMain() {
        long duration = System.currentTimeMillis() - mStartTime;
        // Example: with 1200 ms elapsed the delay is 800 ms; at 2000 ms or more it is 0.
        long delay = (duration > MINIMUM_DURATION) ? 0 : (MINIMUM_DURATION - duration);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the splash with Back while it waited.
                if (isFinishing()) return;
                MainActivity.startActivity(SplashActivity.this, 0);
                finish();
            }
        }, delay);
    }

    /**
     * Field initialisers run before onCreate, so this listener already exists when onCreate passes
     * it to the animators. It marks the animation done and starts the main screen if the profile
     * has already loaded.
     */
    private Animator.AnimatorListener mAnimatorListener = new DefaultAnimatorListener() {

        @Override
        public void onAnimationEnd(Animator animator) {
            if (mSetupFinished) startMain();

            mAnimationFinished = true;
        }
    };
}
