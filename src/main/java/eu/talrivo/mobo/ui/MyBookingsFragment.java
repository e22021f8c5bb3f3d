/*
 * Shows the current vehicle's bookings as pages in a swipeable pager, and runs the key box flow
 * that finds a nearby box beacon before opening the key deposit or key retrieve screen. On resume,
 * bookings are requested for the vehicle id stored in preferences. The loaded event sorts them by
 * date and hour, builds one page fragment per booking and picks the page to show. A key box button
 * press fetches the key boxes, then steps through Bluetooth, location permission and location
 * settings checks; each step may open a system prompt whose answer returns through
 * onActivityResult. Once the checks pass, the boxes' UUIDs are monitored, and a found beacon opens
 * the screen for the booking on the current page, while the checks run on visibility or after
 * loading only enable or disable the page buttons.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.AllBookingsByVehicleLoadedEvent;
import eu.talrivo.mobo.events.BeaconFoundEvent;
import eu.talrivo.mobo.events.KeyBoxesLoadedEvent;
import eu.talrivo.mobo.model.BookingPass;
import eu.talrivo.mobo.model.BookingPasses;
import eu.talrivo.mobo.model.KeyBox;
import eu.talrivo.mobo.service.LocationService;
import eu.talrivo.mobo.util.Prefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import mobi.zennotix.android.beacons.ibeaconscanner.Beacon;
import mobi.zennotix.android.beacons.ibeaconscanner.IBeaconScanner;
import mobi.zennotix.android.beacons.ibeaconscanner.database.BeaconsSeenProvider;

public class MyBookingsFragment extends BaseFragment implements MyBookingFragment.MyBookingFragmentListener, LocationService.LocationServiceListener {

    /**
     * Request codes for the system location-settings and Bluetooth prompts, which onActivityResult
     * routes on. Adding a booking uses the literal code 9, so neither of these may be 9.
     */
    private static final int REQUEST_ENABLE_LOCATION = 1010;
    private static final int REQUEST_ENABLE_BLUETOOTH = 1011;
    /**
     * Modes a booking page passes to onKeyBoxButtonClicked; onBeaconFound switches on them to
     * choose the deposit or retrieve screen.
     */
    public static final String KEYBOX_KEY_DROP = "keyDrop";
    public static final String KEYBOX_KEY_RETRIEVE = "keyRetrieve";

    @BindView(R.id.indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.viewpager_my_bookings)
    ViewPager myBookingsViewpager;
    @BindView(R.id.layout_no_bookings)
    LinearLayout noBookingsLayout;
    @BindView(com.talrivo.gman.R.id.loading)
    FrameLayout loaderView;

    /**
     * True only while a key box flow started by a button press is underway, so the settings
     * callbacks go on to scan instead of just toggling buttons. It is reset on every visibility
     * change and every bookings load.
     */
    private boolean keyBoxButtonClicked = false;
    /**
     * Rebuilt in the same order and length as bookingPasses on each non-empty load, because the
     * pager adapter takes its count from bookingPasses but its pages from this list.
     */
    private List<MyBookingFragment> myBookingFragments = new ArrayList<>();
    private List<BookingPass> bookingPasses = new ArrayList<>();
    private BookingPagerAdapter bookingPagerAdapter;
    private String keyBoxKeyMode;
    private LocationService locationService;
    private int vehicleId;
    /**
     * iBeacon UUIDs of the key boxes from the last load, monitored by startScanningForBeacon.
     */
    private ArrayList<String> keyboxUuids = new ArrayList<>();
    /**
     * Id returned by the add-booking screen. While it is non-zero, each load selects that
     * booking's page instead of the last one; 0 means none.
     */
    private int createdBookingId;

    private BeaconsSeenProvider beaconsSeenProvider;

    public MyBookingsFragment() {
    }

    public static MyBookingsFragment newInstance() {
        Bundle args = new Bundle();
        MyBookingsFragment fragment = new MyBookingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; onStart connects it and onStop disconnects it, and
        // this fragment receives all of its callbacks.
        locationService = new LocationService((AppCompatActivity) getActivity(), MyBookingsFragment.this, false, getString(R.string.bluetooth_location_permissions_title), getString(R.string.bluetooth_location_permission_message));
        beaconsSeenProvider = new BeaconsSeenProvider(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_bookings, container, false);
        ButterKnife.bind(MyBookingsFragment.this, rootView);
        // Keeps up to two pages on each side of the shown page in memory.
        myBookingsViewpager.setOffscreenPageLimit(2);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        locationService.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so returning from the add-booking screen reloads the list.
        // Nothing is requested when the stored id is negative.
        vehicleId = Prefs.getInt(getContext(), "vehicleId");
        if (vehicleId >= 0) {
            setLoading(true);
            getService().getAllBookingsByVehicleId(vehicleId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        locationService.disconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the OK branch and the cancel branch route by request code; unlisted codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    // Code 9 is the add-booking screen started in onAddBookingClicked, and the
                    // reload in the following onResume uses this id. A missing extra gives 0,
                    // which leaves the last booking selected.
                    createdBookingId = data.getIntExtra("createdBookingId", 0);
                    break;
                case REQUEST_ENABLE_LOCATION:
                    // Location was turned on from the key box flow. Scanning starts only if
                    // Bluetooth is also on; otherwise the Bluetooth prompt comes next.
                    if (checkBluetoothEnabled()) {
                        enableKeyBoxButton(true);
                        startScanningForBeacon();
                    } else {
                        getBluetoothService().enableBluetooth(MyBookingsFragment.this, REQUEST_ENABLE_BLUETOOTH);
                    }
                    break;
                case REQUEST_ENABLE_BLUETOOTH:
                    // With Bluetooth now on, the flow resumes at the permission step, which leads
                    // to onPermissionGranted and then to the settings check.
                    locationService.askLocationPermissions();
                    break;
            }
        }
        // A declined prompt disables the key box buttons on every page.
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_ENABLE_LOCATION:
                    enableKeyBoxButton(false);
                    break;
                case REQUEST_ENABLE_BLUETOOTH:
                    enableKeyBoxButton(false);
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded skips calls made while the fragment is not attached. A visible page only
        // refreshes the button state, so the click flag is cleared first to keep the settings
        // callbacks from starting a scan.
        if (isAdded() && isVisibleToUser) {
            keyBoxButtonClicked = false;
            if (checkBluetoothEnabled()) {
                locationService.areLocationSettingsEnabled();
            } else {
                enableKeyBoxButton(false);
            }
        }
    }

    @Override
    public void onKeyBoxButtonClicked(String keyBoxKeyMode) {
        // The mode is stored for onBeaconFound, and the flow continues in onKeyBoxesLoaded once
        // the key boxes arrive.
        keyBoxButtonClicked = true;
        this.keyBoxKeyMode = keyBoxKeyMode;

        getService().getKeyBoxes();
    }

    @OnClick(R.id.button_add_booking)
    public void onAddBookingClicked() {
        Intent intent = new Intent(getActivity(), BookingActivity.class);
        // The result comes back in onActivityResult under code 9.
        startActivityForResult(intent, 9);
    }

    /**
     * Applies to every built page, including pages not on screen.
     */
    private void enableKeyBoxButton(boolean enable) {
        for (int i = 0; i < myBookingFragments.size(); i++) {
            MyBookingFragment fragment = myBookingFragments.get(i);
            fragment.enableKeyBoxButton(enable);
        }
    }

    private void setLoading(boolean loading) {
        loaderView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * First step after key boxes load: Bluetooth must be on before location permission is asked.
     * The permission answer arrives in onPermissionGranted or onPermissionDenied.
     */
    private void attemptScanningForBeacons() {
        if (checkBluetoothEnabled()) {
            locationService.askLocationPermissions();
        } else {
            getBluetoothService().enableBluetooth(MyBookingsFragment.this, REQUEST_ENABLE_BLUETOOTH);
        }
    }

    /**
     * Devices without BLE count as disabled even when Bluetooth itself is on.
     */
    private boolean checkBluetoothEnabled() {
        boolean bluetoothIsEnabled = false;
        if (getBluetoothService().supportsBLE()) {
            bluetoothIsEnabled = getBluetoothService().isBluetoothEnabled();
        }
        return bluetoothIsEnabled;
    }

    /**
     * Shows the loader, which stays up until onBeaconFound hides it. The scanner is stopped first
     * so monitoring starts fresh for the current UUIDs, and each UUID is watched with major and
     * minor set to 0.
     */
    private void startScanningForBeacon() {
        setLoading(true);
        stopMonitoringBeacons();

        for (String uuid : keyboxUuids) {
            Beacon beaconToMonitor = Beacon.newBuilder()
                    .setUUID(uuid)
                    .setMajor(0)
                    .setMinor(0)
                    .build();
            IBeaconScanner.getInstance().startMonitoring(beaconToMonitor);
        }
    }

    private void stopMonitoringBeacons() {
        IBeaconScanner.getInstance().stop();
    }

    //--------------------------------------------------------------------------------------------
    // LocationService callbacks and methods
    //--------------------------------------------------------------------------------------------

    @Override
    public void onConnected() {

    }

    @Override
    public void locationLatLng(@NonNull LatLng latLng) {
    }

    @Override
    public void onPermissionGranted() {
        // Permission alone is not enough: the device location setting is checked next and answers
        // through locationSettingsAreOn or locationSettingsAreOff.
        locationService.areLocationSettingsEnabled();
    }

    @Override
    public void onPermissionDenied() {
        enableKeyBoxButton(false);
    }

    @Override
    public void locationSettingsAreOn() {
        // During a button flow this goes on to scan, or to the Bluetooth prompt if Bluetooth is
        // off; otherwise it only enables the buttons.
        if (keyBoxButtonClicked) {
            if (checkBluetoothEnabled()) {
                enableKeyBoxButton(true);
                startScanningForBeacon();
            } else {
                getBluetoothService().enableBluetooth(MyBookingsFragment.this, REQUEST_ENABLE_BLUETOOTH);
            }
        } else {
            enableKeyBoxButton(true);
        }
    }

    @Override
    public void locationSettingsAreOff(@NonNull ResolvableApiException exception) {
        // Only a button flow shows the system prompt to turn location on; the passive checks just
        // disable the buttons.
        if (keyBoxButtonClicked) {
            locationService.enableLocationSettings(exception, getActivity(), REQUEST_ENABLE_LOCATION);
        } else {
            enableKeyBoxButton(false);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------------------------

    @Subscribe
    public void onAllBookingsLoaded(AllBookingsByVehicleLoadedEvent event) {
        if (event.isSucces()) {
            BookingPasses bookingsResult = event.getResult();
            // Sorts by booking date, then hour, earliest first. Date and hour arrive as separate
            // strings ("dd MMMM yyyy" and "HH:mm"), so each is parsed on its own and then merged
            // into one calendar. If a string fails to parse, the stack trace is printed and that
            // part keeps the current date or time.
            Collections.sort(bookingsResult.getBookingPasses(), new Comparator<BookingPass>() {
                @Override
                public int compare(BookingPass a, BookingPass b) {
                    DateFormat dfDate = new SimpleDateFormat("dd MMMM yyyy");
                    DateFormat dfTime = new SimpleDateFormat("HH:mm");
                    GregorianCalendar cal1Date = new GregorianCalendar();
                    GregorianCalendar cal1Time = new GregorianCalendar();
                    GregorianCalendar cal2Date = new GregorianCalendar();
                    GregorianCalendar cal2Time = new GregorianCalendar();
                    try {
                        cal1Date.setTime(dfDate.parse(a.getBooking().getSelectedDate()));
                        cal1Time.setTime(dfTime.parse(a.getBooking().getSelectedHour()));
                        cal2Date.setTime(dfDate.parse(b.getBooking().getSelectedDate()));
                        cal2Time.setTime(dfTime.parse(b.getBooking().getSelectedHour()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    GregorianCalendar cal1 = new GregorianCalendar(cal1Date.get(Calendar.YEAR), cal1Date.get(Calendar.MONTH), cal1Date.get(Calendar.DAY_OF_MONTH), cal1Time.get(Calendar.HOUR_OF_DAY), cal1Time.get(Calendar.MINUTE));
                    GregorianCalendar cal2 = new GregorianCalendar(cal2Date.get(Calendar.YEAR), cal2Date.get(Calendar.MONTH), cal2Date.get(Calendar.DAY_OF_MONTH), cal2Time.get(Calendar.HOUR_OF_DAY), cal2Time.get(Calendar.MINUTE));
                    return cal1.compareTo(cal2);
                }
            });

            // Copied into the fragment's own list because the pager adapter and onBeaconFound
            // index into it by page position.
            bookingPasses.clear();
            bookingPasses.addAll(bookingsResult.getBookingPasses());
            if (bookingPasses.size() != 0) {
                myBookingFragments.clear();
                for (int i = 0; i < bookingPasses.size(); i++) {
                    // Each page gets its index and its booking pass, and this fragment listens for
                    // its key box button.
                    MyBookingFragment myBookingFragment = MyBookingFragment.newInstance(i);
                    myBookingFragment.setMyBookingFragmentListener(this);
                    myBookingFragment.setBookingPass(bookingPasses.get(i));
                    myBookingFragments.add(myBookingFragment);
                }

                // A new adapter is set on every load, so the pager shows the rebuilt page list.
                bookingPagerAdapter = new BookingPagerAdapter(getChildFragmentManager());
                myBookingsViewpager.setAdapter(bookingPagerAdapter);

                //set current item to newly created booking
                if (createdBookingId != 0) {
                    // Selects the page whose booking id matches the created booking. The id stays
                    // set after use, so later reloads also open that page while the booking is
                    // listed.
                    for (int i = 0; i < bookingPasses.size(); i++) {
                        if (bookingPasses.get(i).getBooking().getId() == createdBookingId) {
                            myBookingsViewpager.setCurrentItem(i);
                        }
                    }
                }

                // The indicator is attached after the adapter and current item are set, so its
                // dots follow the new page count.
                circleIndicator.setViewPager(myBookingsViewpager);

                // Stores the sorted result in the user service.
                getUserService().setBookingPasses(bookingsResult);
                myBookingsViewpager.setVisibility(View.VISIBLE);
                circleIndicator.setVisibility(View.VISIBLE);
                noBookingsLayout.setVisibility(View.GONE);
            } else {
                myBookingsViewpager.setVisibility(View.GONE);
                circleIndicator.setVisibility(View.GONE);
                noBookingsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            myBookingsViewpager.setVisibility(View.GONE);
            circleIndicator.setVisibility(View.GONE);
            noBookingsLayout.setVisibility(View.VISIBLE);
        }

        // With no new booking, the last page is shown, which is the latest booking because the
        // list is sorted earliest first. Example: three bookings select item 2.
        if (createdBookingId == 0) myBookingsViewpager.setCurrentItem(bookingPasses.size() - 1);
        // Loading ends with a passive settings check that only toggles the key box buttons on the
        // new pages.
        keyBoxButtonClicked = false;
        if (checkBluetoothEnabled()) {
            locationService.areLocationSettingsEnabled();
        } else {
            enableKeyBoxButton(false);
        }
        setLoading(false);
    }

    @Subscribe
    public void onKeyBoxesLoaded(KeyBoxesLoadedEvent event) {
        // The seen-beacons store and the UUID list are emptied before each result, so a failed or
        // empty load leaves nothing to monitor.
        beaconsSeenProvider.deleteAll();
        keyboxUuids.clear();
        if (event.isSucces()) {
            List<KeyBox> keyBoxes = event.getResult();
            // With no key boxes, the scan flow does not start.
            if (keyBoxes.size() > 0) {
                for (KeyBox keyBox : keyBoxes) {
                    String uuid = keyBox.getIBeaconUuid();
                    keyboxUuids.add(uuid);
                }

                attemptScanningForBeacons();
            }
        } else {
            // The toast is skipped when the fragment is detached and has no context.
            if (getContext() != null) {
                Toast.makeText(getContext(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void onBeaconFound(BeaconFoundEvent event) {
        // Hiding the loader touches a view, so it is posted to the UI thread; the rest of the
        // method runs on the calling thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
            }
        });
        // The booking id comes from the page that is shown when the beacon is found.
        int bookingId = bookingPasses.get(myBookingsViewpager.getCurrentItem()).getBooking().getId();

        // The mode set by the last button press picks the screen, and the found beacon's UUID is
        // passed on to it.
        switch (keyBoxKeyMode) {
            case KEYBOX_KEY_DROP:
                KeyBoxKeyDepositActivity.Companion.startActivity(getActivity(), bookingId, event.getIBeacon().getUuid());
                break;
            case KEYBOX_KEY_RETRIEVE:
                KeyBoxKeyRetrieveActivity.Companion.startActivity(getActivity(), bookingId, event.getIBeacon().getUuid());
                break;
        }
    }

    /**
     * Serves the pre-built page fragments instead of creating them in getItem. The count comes
     * from bookingPasses, so the two lists must match in size.
     */
    private class BookingPagerAdapter extends FragmentStatePagerAdapter {

        public BookingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return myBookingFragments.get(position);
        }

        @Override
        public int getCount() {
            return bookingPasses.size();
        }
    }
}
