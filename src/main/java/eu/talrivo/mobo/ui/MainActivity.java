/*
 * Runs the main tabbed screen. A ViewPager shows pages chosen by the stored vehicle type: a car
 * gets vehicle, dialogs and bookings, and a bike gets vehicle and scan. Above the pager sits a
 * custom toolbar whose title, subtitle, action icon and unread badge follow the selected page.
 * Data arrives asynchronously: the refresh methods ask the service for the vehicle, outlet,
 * dialogs, profile, setup or version info, and the matching @Subscribe handlers store the results
 * in the user service and push them into the fragments. A successful vehicle load chains into
 * refreshDialogs, and each version-info answer is followed by the policy check.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import be.ixvofen.core.policy.PolicyListener;
import be.ixvofen.core.policy.PolicyService;
import be.ixvofen.core.policy.model.Policy;
import be.ixvofen.core.policy.ui.PolicyActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.buglife.sdk.Buglife;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.AppVersionInfoLoadedEvent;
import eu.talrivo.mobo.events.DialogsLoadedEvent;
import eu.talrivo.mobo.events.OutletLoadedEvent;
import eu.talrivo.mobo.events.ProfileLoadedEvent;
import eu.talrivo.mobo.events.RefreshMessagesEvent;
import eu.talrivo.mobo.events.SetupLoadedEvent;
import eu.talrivo.mobo.events.VehicleLoadedEvent;
import eu.talrivo.mobo.events.VehicleUpdatedEvent;
import eu.talrivo.mobo.model.AppVersionInfo;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.ui.custom.PagerIconTabStrip;
import eu.talrivo.mobo.util.AppUtil;
import eu.talrivo.mobo.util.Prefs;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements TabFragment.TabCallback so the vehicle fragment can recolour the toolbar through
 * onSetToolbarColor.
 */
public class MainActivity extends ThemeActivity implements TabFragment.TabCallback {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.toolbar)
    View mToolbarView;
    @BindView(R.id.toolbar_vehicles)
    ImageView mToolbarVehiclesButton;
    @BindView(R.id.toolbar_vehicles_badge)
    TextView mToolbarVehiclesBadgeView;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitleView;
    @BindView(R.id.toolbar_subtitle)
    TextView mToolbarSubtitleView;
    @BindView(R.id.toolbar_settings)
    ImageView mToolbarActionsView;

    @BindView(R.id.tab_view)
    PagerIconTabStrip mTabView;

    @BindView(R.id.view_pager)
    ViewPager mTabPager;

    /**
     * The four page fragments are created once in onCreate and kept here so page listeners and
     * event handlers can reach them directly; the adapter only shows the ones that fit the vehicle
     * type.
     */
    private VehicleFragment mVehicleFragment;
    private DialogsFragment mDialogsFragment;
    private MyBookingsFragment mMyBookingsFragment;
    private ScanFragment mScanFragment;

    /**
     * NEW_TASK with CLEAR_TASK clears the existing stack, so back leaves the app rather than
     * returning to the caller. tabPos picks the page to open; 0 makes onCreate restore the last
     * remembered tab instead.
     */
    public static void startActivity(Activity activity, int tabPos) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tabPos", tabPos);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout supplies its own toolbar view, so the platform action bar is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        super.onCreate(savedInstanceState);

        final int tabPos = getIntent().getIntExtra("tabPos", 0);

        // The fragments must exist before the TabAdapter below is built, since its constructor
        // adds these fields to its page list; only the vehicle fragment gets the colour callback.
        mVehicleFragment = new VehicleFragment();
        mVehicleFragment.setTabCallback(this);
        mDialogsFragment = new DialogsFragment();
        mMyBookingsFragment = MyBookingsFragment.newInstance();
        mScanFragment = ScanFragment.newInstance();

        mTabPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // With at most three pages, a limit of two keeps every page's fragment alive while another
        // page is shown.
        mTabPager.setOffscreenPageLimit(2);
        mTabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the car tab order; a bike's tab 1 is the scan page, which has
                // no dialogs. Tab 2 swaps the right toolbar button from the profile icon to an add
                // icon.
                switch (position) {
                    case 0:
                        mToolbarActionsView.setImageResource(R.mipmap.me_btn);
                        mVehicleFragment.update();
                        onSetToolbarColor(mVehicleFragment.getToolbarColor());
                        break;
                    case 1:
                        mToolbarActionsView.setImageResource(R.mipmap.me_btn);
                        if (isCar()) {
                            mDialogsFragment.update();
                            onSetToolbarColor(mDialogsFragment.getToolbarColor());
                        }
                        break;
                    case 2:
                        mToolbarActionsView.setImageResource(R.drawable.add_white);
                        break;
                    default:
                        break;
                }
                // Redraws the toolbar title, subtitle and badges for the page just selected.
                updateTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The strip takes its icons and badges from the pager's adapter, which is why TabAdapter
        // implements PagerIconTabProvider.
        mTabView.setViewPager(mTabPager);


        // tabPos 0, which is also the default when the extra is missing, restores the tab saved by
        // onClickVehicles if there is one and then resets it to -1, so it is used only once.
        // Example: going to VehiclesActivity from tab 2 and coming back with tabPos 0 lands on tab
        // 2.
        if (tabPos == 0) {
            if (getUserService().getLastSelectedTab() > -1) {
                mTabPager.setCurrentItem(getUserService().getLastSelectedTab());
                mTabView.onPageSelected(getUserService().getLastSelectedTab());

                if(getUserService().getLastSelectedTab()==0){
                    // Colour 0 is fully transparent, so the vehicle page starts with a see-through
                    // toolbar until the fragment reports its own colour.
                    onSetToolbarColor(0);
                }

                getUserService().setLastSelectedTab(-1);
            } else {
                mTabPager.setCurrentItem(0);
                mTabView.onPageSelected(0);
                onSetToolbarColor(0);
            }
            updateTab();
        } else {
            openTab(tabPos);
        }

        // The answer arrives in onAppVersionInfoLoaded, which also starts the policy check.
        checkAppVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads the vehicle. Flags set elsewhere in the user service force extra
        // reloads, and each flag is cleared before its request, so one request is made per flag.
        mVehicleFragment.dismissServiceIndicatorDialog();
        refreshVehicle();
        if (getUserService().isRefreshDocuments()) {
            getUserService().setRefreshDocuments(false);

            refreshVehicle();//force load vehicle
            refreshProfile();
        }

        // Dialogs are reloaded when none is held yet or a refresh was flagged; otherwise the
        // fragment only redraws what it already has.
        if (mDialogsFragment.getSingleDialog() == null || getUserService().isRefreshDialogs()) {
            getUserService().setRefreshDialogs(false);
            refreshDialogs();
        } else {
            mDialogsFragment.update();
        }

        if(getUserService().getUser()==null||getUserService().isRefreshProfile()){
            getUserService().setRefreshProfile(false);
            refreshProfile();
        }

        updateFcmToken();

        // The setup result lands in onSetupLoaded, which refreshes the unread badge.
        getService().setup();
    }

    /**
     * This runs only once a user is loaded. When the policies arrive, PolicyActivity opens with
     * them for that user id. Errors only go to the debug log.
     */
    private void checkPolicies() {
        if (getUserService() != null && getUserService().getUser() != null) {
            final String userId = String.valueOf(getUserService().getUser().getId());
            PolicyService.getInstance().getPolicies(userId, false, new PolicyListener() {
                @Override
                public void onPoliciesLoaded(ArrayList<Policy> policies) {
                    PolicyActivity.startActivity(MainActivity.this, userId, policies);
                }

                @Override
                public void onError(Exception exception) {
                    if (exception != null) {
                        Log.d("Mobo", String.valueOf(exception.getMessage()));
                    }
                }
            });
        }
    }

    private void checkAppVersion(){
        try {
            // Builds a language-COUNTRY tag from the default locale, for example nl-BE for Dutch
            // in Belgium; any exception is printed and the check is skipped.
            final String country=Locale.getDefault().getCountry().toUpperCase();
            String language=String.format("%s-%s", Locale.getDefault().getLanguage().toLowerCase(),country);
            getService().checkAppVersion(getApplicationContext().getPackageName(),1,language);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onShouldRefreshMessages(RefreshMessagesEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getService().setup();
                refreshVehicle();
                refreshDialogs();
            }
        });
    }

    @OnClick(R.id.toolbar_vehicles)
    public void onClickVehicles() {

        // Remembers the current page so onCreate can restore it when this screen is restarted with
        // tabPos 0.
        getUserService().setLastSelectedTab(mTabPager.getCurrentItem());

        VehiclesActivity.startActivity(this, mTabPager.getCurrentItem());
    }

    @OnClick(R.id.toolbar_settings)
    public void onClickActions() {
        // Tabs 0 and 1 open the profile screen and tab 2 starts a new booking. Request code 9 is
        // routed back to the bookings fragment in onActivityResult.
        switch (mTabPager.getCurrentItem()) {
            case 0:
            case 1:
                UserActivity.startActivity(this);
                break;
            case 2:
                Intent intentBooking = new Intent(this, BookingActivity.class);
                startActivityForResult(intentBooking, 9);
            default:
                break;
        }
    }

    @Override
    public void onSetToolbarColor(int color) {
        mToolbarView.setBackgroundColor(color);
    }

    /**
     * Switches the page and refreshes the toolbar; onCreate uses it when it receives a nonzero
     * tabPos.
     */
    public void openTab(int area) {
        mTabPager.setCurrentItem(area);
        updateTab();
    }

    public void updateTab() {
        // Selects the page that is already shown, then redraws the toolbar for it.
        mTabPager.setCurrentItem(mTabPager.getCurrentItem());
        updateToolbar();
    }

    public void updateToolbar() {
        // The badge counts unread messages on vehicles other than the current one: the setup total
        // minus the current vehicle's count. For example, 5 in total and 2 here shows 3, and zero
        // or less hides the badge. Nothing changes until a setup has loaded.
        if (getUserService().getSetup() != null) {
            int unreadMessages = getUserService().getSetup().getUnreadMessages();
            if (getUserService().getVehicle() != null) {
                unreadMessages -= getUserService().getVehicle().getUnreadMessages();
            }
            if (unreadMessages > 0) {
                mToolbarVehiclesBadgeView.setText(String.format("%s", unreadMessages));
                mToolbarVehiclesBadgeView.setVisibility(View.VISIBLE);
            } else {
                mToolbarVehiclesBadgeView.setVisibility(View.GONE);
            }
        }

        final Transport vehicle = getUserService().getVehicle();
        // Without a cached vehicle, the tab badges and the title are left as they are.
        if (vehicle == null) return;

        mTabView.updateBadges();

        switch (mTabPager.getCurrentItem()) {
            case 0:
                // The nickname is used over the model unless it is null or empty.
                if (StringUtils.isNotEmpty(vehicle.getNickname())) {
                    mToolbarTitleView.setText(vehicle.getNickname());
                } else {
                    mToolbarTitleView.setText(vehicle.getModel());
                }
                if (vehicle.isUseWallet()) {
                    // Shows the wallet with two decimals in the default locale, so 12.5 appears as
                    // € 12.50, or € 12,50 where a comma is the decimal mark.
                    mToolbarSubtitleView.setText(String.format(Locale.getDefault(), "Wallet: € %.2f", vehicle.getWallet()));
                    mToolbarSubtitleView.setVisibility(View.VISIBLE);
                } else {
                    mToolbarSubtitleView.setVisibility(View.GONE);
                }
                break;
            case 1:
                // A bike's tab 1 is the scan page, which has no title of its own.
                mToolbarTitleView.setText(isCar() ? getString(R.string.dialog) : "");
                mToolbarSubtitleView.setVisibility(View.GONE);
                break;
            case 2:
                mToolbarTitleView.setText(R.string.mobo_passport);
                mToolbarSubtitleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private final int REQUEST_CODE_LOCATION_PERMISSION_SETTING = 2;
    private final int REQUEST_ENABLE_BLUETOOTH = 3;
    private final int REQUEST_ENABLE_LOCATION = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; cancelled results are ignored.
        if(resultCode == RESULT_OK) {

            switch (requestCode) {
                // Request code 1 reloads the vehicle.
                case 1:
                    refreshVehicle();
                    break;
                // 9 is the code onClickActions uses for BookingActivity. That result, like a
                // location-settings result, is passed on to the bookings fragment.
                case 9:
                    mMyBookingsFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case Constants.LOCATION_SETTINGS_REQUEST:
                    if(mMyBookingsFragment != null) {
                        mMyBookingsFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The selected vehicle is read from preferences, and its type defaults to car. An id of 0 or
     * less means no vehicle is chosen, so the user is sent to VehiclesActivity and this screen
     * finishes. The loading spinners appear only when nothing is cached or a refresh was flagged.
     */
    public void refreshVehicle() {
        final String type = Prefs.getString(this, "vehicleType", "car");
        final int id = Prefs.getInt(this, "vehicleId");
        if (id > 0) {
            if (getUserService().getVehicle() == null || getUserService().isRefreshVehicle()) {
                mVehicleFragment.showLoading(true);
                mDialogsFragment.showLoading(true);
            }
            getService().vehicle(id, type, true);

            // Redraws the toolbar from cached data now; it is redrawn again when onVehicleLoaded
            // receives the result.
            updateToolbar();

        } else {
            VehiclesActivity.startActivity(this, 0);
            finish();
        }
    }

    private void updateVehicle() {
        updateToolbar();
        mVehicleFragment.setVehicle(getUserService().getVehicle());
    }

    /**
     * A Vehicle needs its outlet before its dialogs, so the outlet is loaded and onOutletLoaded
     * then requests the dialogs. Other transports only refresh the setup. Nothing happens while no
     * vehicle is cached.
     */
    public void refreshDialogs() {
        if (getUserService().getVehicle() != null) {
            mDialogsFragment.showLoading(true);

            if (getUserService().getVehicle() instanceof Vehicle) {
                getService().outletById(getUserService().getVehicle().getOutlet().getId());
            } else {
                getService().setup();
            }
        }
    }

    public void refreshProfile() {
        getService().profile();
    }


    /**
     * If Firebase has issued no token yet, nothing is sent, and the next resume tries again.
     */
    private void updateFcmToken() {
        // Get the InstanceID token
        final String token = FirebaseInstanceId.getInstance().getToken();

        if (StringUtils.isNotEmpty(token)) {
            getService().updateNotificationDetails(token);
            getService().setup();
        }
    }

    @Subscribe
    public void onVehicleLoaded(VehicleLoadedEvent event) {
        mDialogsFragment.showLoading(false);
        mVehicleFragment.showLoading(false);

        if (event.isSucces()) {
            updateVehicle();

            refreshDialogs();
        } else {
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshVehicle();
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void onVehicleSaved(VehicleUpdatedEvent event) {
        if (event.isSucces()) {
            refreshVehicle();
        } else {
            mVehicleFragment.showLoading(false);
            mDialogsFragment.showLoading(false);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onOutletLoaded(OutletLoadedEvent event) {
        if (event.isSucces()) {
            mDialogsFragment.setOutlet(event.getResult());

            final int vehicleId = getUserService().getVehicle().getId();
            getService().dialogs(vehicleId);

            getService().setup();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onDialogsLoaded(DialogsLoadedEvent event) {
        if (event.isSucces()) {
            mDialogsFragment.setSingleDialog(event.getResult());
        } else {
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshDialogs();
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }

        mDialogsFragment.showLoading(false);
    }

    @Subscribe
    public void onProfileLoaded(ProfileLoadedEvent event) {
        // Caches the user, saves the email in preferences and identifies the user to Buglife as
        // first and last name.
        if (event.isSucces()) {
            final User user = event.getResult();
            getUserService().setUser(user);

            Prefs.saveString(this, "email", user.getEmail());

            final String userName = String.format("%s %s", user.getFirstName(), user.getLastName());
            Buglife.setUserIdentifier(userName);

        } else {
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshProfile();
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void onAppVersionInfoLoaded(AppVersionInfoLoadedEvent event) {
        if (event.isSucces()) {
            final AppVersionInfo appVersionInfo = event.getResult();

            if (AppUtil.isOldVersion(this, appVersionInfo.getMinRequiredVersion())) {
                AppUpdateActivity.startActivity(this, appVersionInfo.getReleaseNotes());
            }
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }

        checkPolicies();
    }

    @Subscribe
    public void onSetupLoaded(SetupLoadedEvent event) {
        if (event.isSucces()) {
            getUserService().setSetup(event.getResult());
            updateToolbar();
        }
    }


    /**
     * Only the exact string car counts as a car, and a missing preference defaults to car; any
     * other value is treated as a bike.
     */
    private boolean isCar() {
        return "car".equals(Prefs.getString(getApplicationContext(), "vehicleType", "car"));
    }

    /**
     * Builds the page list once, at construction, from the vehicle type. The icons and fragments
     * lists grow together, so the icon at position n belongs to the page at position n.
     */
    private class TabAdapter extends FragmentStatePagerAdapter implements PagerIconTabStrip.PagerIconTabProvider {
        List<Drawable> icons = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(mVehicleFragment);
            if(isCar()) {icons.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.menu_vehicle));
            } else {icons.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.menu_bike));
            }

            if (isCar()) {
                fragments.add(mDialogsFragment);
                icons.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.menu_dialog));

                fragments.add(mMyBookingsFragment);
                icons.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.menu_bookings));

            }

            if(!isCar()){ //bike
                fragments.add(mScanFragment);
                icons.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.menu_scan));

            }

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Drawable getPageIconDrawable(int position) {
            return icons.get(position);
        }

        @Override
        public String getBadge(int position) {
            // Only the car's dialogs tab at position 1 shows a badge, holding the current
            // vehicle's unread count; every other position returns an empty string.
            if(isCar()) {
                if (position == 1) {
                    return String.valueOf(getUserService().getVehicle().getUnreadMessages());
                }
            }
            return "";
        }

    }

}
