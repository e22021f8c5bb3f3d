/*
 * Robolectric tests that drive the key-box deposit and retrieval screens against the test server.
 * Each test signs in, makes a car and a booking, opens a key-box screen, simulates a QR scan and a
 * heard beacon, presses the controllers' buttons, and then checks the booking's keybox flags on
 * the server. The Jobs shadow captures every work intent the app enqueues. beacon() feeds a built
 * advertisement to each registered scan callback, and runJobs() then hands the captured intents to
 * a BeaconService it builds itself, as the system would. Because Jobs.work is static and shared
 * between tests, stopScanner resets it, the scanner and the Joda clock after each test.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.PlayServicesLocationShadows;
import eu.talrivo.mobo.service.BeaconService;
import mobi.zennotix.android.beacons.ibeaconscanner.IBeaconScanner;

import static com.talrivo.gman.R.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44, J45: keys into and out of the key box at outlet 1 (KB-0001), from the bookings tab. */
@Config(shadows = {KeyBoxTest.Jobs.class, PlayServicesLocationShadows.ApiClient.class, PlayServicesLocationShadows.FusedApi.class,
        PlayServicesLocationShadows.SettingsApi.class, PlayServicesLocationShadows.FusedClient.class, PlayServicesLocationShadows.SettingsClient.class})
public class KeyBoxTest extends AppTestCase {

    // The same uuid goes into every advert this class builds and into the beaconUuid extra of the
    // directly launched screens.
    public static final String UUID_KB1 = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /** The system's JobScheduler: keeps the work the app enqueues, so the test can run it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives a single test; both stopScanner and runJobs clear it. Only each
         * work item's Intent is kept, not its JobInfo.
         */
        public static final List<Intent> work = new ArrayList<>();

        /**
         * Records the item's intent first and then passes the call to the normal shadow, so the
         * job is still enqueued and the return value is the shadow's.
         */
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    // Runs after each test. It stops the scanner singleton and drops work a test left behind
    // before runJobs. It also puts Joda time back on the system clock, which
    // retrieveKeysFromTheBookingsTab freezes; without this a later test would see stale work or a
    // frozen clock.
    @After
    public void stopScanner() {
        IBeaconScanner.getInstance().stop();
        Jobs.work.clear();
        org.joda.time.DateTimeUtils.setCurrentMillisSystem();
    }

    @Test // J44
    public void depositKeysFromTheBookingsTab() throws Exception {
        // The full deposit: scan, door closed, key in tray, success. Pressing yes finishes the
        // activity, and the server then allows retrieval for the booking.
        int car = setUp();
        KeyBoxKeyDepositActivity deposit = fromBookingsTab(KeyBoxKeyDepositActivity.class);
        scanBox(deposit, "KB-0001-F");
        waitUntil(() -> top(deposit) instanceof KeyBoxDepositKeyController);
        press(deposit, id.button_next); // door closed
        waitUntil(() -> top(deposit) instanceof KeyBoxDepositConfirmationController);
        press(deposit, id.button_next); // key in the tray
        waitUntil(() -> top(deposit) instanceof KeyBoxSuccessController);
        press(deposit, id.button_yes);
        assertTrue(deposit.isFinishing());
        assertTrue(keybox(car).get("isKeyRetrievalAllowed").getAsBoolean());
    }

    @Test // J44: the phone turned while the door is open; the deposit goes on
    public void depositGoesOnAfterThePhoneTurns() throws Exception {
        int car = setUp();
        // Built through an ActivityController rather than fromBookingsTab, so that
        // configurationChange can be called on it. screen.get() is read again after the change, so
        // it refers to the activity that is current then.
        org.robolectric.android.controller.ActivityController<KeyBoxKeyDepositActivity> screen = Robolectric.buildActivity(KeyBoxKeyDepositActivity.class,
                new Intent(app(), KeyBoxKeyDepositActivity.class).putExtra("bookingPassId", server.bookingsOf(car).get(0).getAsJsonObject("booking").get("id").getAsInt())
                        .putExtra("beaconUuid", UUID_KB1)).setup();
        settle();
        scanBox(screen.get(), "KB-0001-F");
        waitUntil(() -> top(screen.get()) instanceof KeyBoxDepositKeyController);
        // Copies the current configuration and changes only the orientation, so the change is a
        // plain rotation.
        android.content.res.Configuration turned = new android.content.res.Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        settle();
        press(screen.get(), id.button_next); // door closed
        waitUntil(() -> top(screen.get()) instanceof KeyBoxDepositConfirmationController);
    }

    @Test // J44: a code of no key box is refused and scanning goes on; with Bluetooth off the app asks to turn it on
    public void depositRefusesAnUnknownCodeAndAsksForBluetooth() throws Exception {
        int car = setUp();
        // Launched directly with the booking id and beacon uuid extras, skipping the bookings tab.
        KeyBoxKeyDepositActivity deposit = launch(new Intent(app(), KeyBoxKeyDepositActivity.class)
                .putExtra("bookingPassId", server.bookingsOf(car).get(0).getAsJsonObject("booking").get("id").getAsInt()).putExtra("beaconUuid", UUID_KB1));
        settle();
        KeyBoxScanController scan = (KeyBoxScanController) top(deposit);
        // A code that names no key box. The test waits for a toast, then checks the loader is
        // hidden, meaning scanning can go on.
        scan.handleResult(new com.google.zxing.Result("XX-9999", null, null, BarcodeFormat.QR_CODE));
        waitUntil(() -> lastToast() != null);
        assertFalse(scan.getView().findViewById(id.layout_loader).isShown());
        // Bluetooth is switched off before the valid code. The app must then start the
        // enable-Bluetooth request instead of moving on, and the loop polls started activities
        // until that intent appears.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        scan.handleResult(new com.google.zxing.Result("KB-0001-F", null, null, BarcodeFormat.QR_CODE));
        waitUntil(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            return i != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction());
        });
        // Still on the scan controller, and dropping is still allowed, so nothing was deposited.
        assertSame(scan, top(deposit));
        assertTrue(keybox(car).get("isKeyDroppingAllowed").getAsBoolean());
    }

    @Test // J45
    public void retrieveKeysFromTheBookingsTab() throws Exception {
        int car = setUp();
        // the key already lies in the box (the stand-in's deposit steps)
        int booking = server.bookingsOf(car).get(0).getAsJsonObject("booking").get("id").getAsInt();
        // Puts the key in the box through the API in the order drop, closedoor, confirmtray. The
        // operationGuid returned by drop ties the later two calls to it, and keyInTray is added to
        // the same object only before confirmtray.
        JsonObject drop = new JsonObject();
        drop.addProperty("bookingpassId", booking);
        String guid = apiPost("/keybox/KB-0001/drop", drop).get("operationGuid").getAsString();
        JsonObject op = new JsonObject();
        op.addProperty("operationGuid", guid);
        apiPost("/keybox/KB-0001/closedoor", op);
        op.addProperty("keyInTray", true);
        apiPost("/keybox/KB-0001/confirmtray", op);
        KeyBoxKeyRetrieveActivity retrieve = fromBookingsTab(KeyBoxKeyRetrieveActivity.class);
        scanBox(retrieve, "KB-0001-F");
        waitUntil(() -> top(retrieve) instanceof KeyBoxRetrieveKeyController);
        press(retrieve, id.button_next); // door closed
        waitUntil(() -> top(retrieve) instanceof KeyBoxRetrieveConfirmationController);
        // a countdown tick on a whole second before the timeout (30.000 s left) does not time the confirmation out
        org.joda.time.DateTimeUtils.setCurrentMillisFixed(org.joda.time.DateTime.parse(((KeyBoxRetrieveConfirmationController) top(retrieve))
                .getKeyBoxOperationState().getStatus().getEstimatedTrayConfirmationTimeout()).minusSeconds(30).getMillis());
        // The clock is frozen 30 s before the estimated tray timeout read from the controller's
        // state. settle lets the countdown tick at that instant, and the following assertion and
        // button press show the operation was not timed out.
        settle();
        assertTrue(keybox(car).get("isKeyRetrievalAllowed").getAsBoolean());
        press(retrieve, id.button_next); // key taken
        waitUntil(retrieve::isFinishing);
        // After the key is taken, retrieval is off and dropping is allowed again for the booking.
        assertFalse(keybox(car).get("isKeyRetrievalAllowed").getAsBoolean());
        assertTrue(keybox(car).get("isKeyDroppingAllowed").getAsBoolean());
    }

    // ---------------------------------------------------------------- devices and steps

    /** The key-box button of the booking on the bookings tab, up to the key-box screen the beacon opens. */
    private <T extends Activity> T fromBookingsTab(Class<T> screen) throws Exception {
        start();
        MainActivity main = next(MainActivity.class);
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(2);
        // Page 2 of the pager is the bookings tab in this flow. The wait covers the key-box action
        // not yet existing as well as not yet shown.
        waitUntil(() -> main.findViewById(id.layout_keybox_action) != null && main.findViewById(id.layout_keybox_action).isShown());
        click(main, id.layout_keybox_action);
        settle();
        // The key-box screen opens only after the beacon is heard and its work is run, so
        // next(screen) must follow beacon().
        beacon(UUID_KB1);
        T activity = next(screen);
        settle();
        return activity;
    }

    /** The camera reads the box's QR code; the box's beacon is heard. */
    private void scanBox(Activity activity, String code) throws Exception {
        // Assumes the top controller is the scan controller; the cast throws otherwise.
        KeyBoxScanController scan = (KeyBoxScanController) top(activity);
        scan.handleResult(new com.google.zxing.Result(code, null, null, BarcodeFormat.QR_CODE));
        settle();
        // The beacon is heard only after the code is handled and the main looper has settled.
        beacon(UUID_KB1);
    }

    private static void press(Activity activity, int button) {
        // Looks the button up in the top controller's view, not the whole activity, so the id
        // resolves on the current step.
        top(activity).getView().findViewById(button).performClick();
    }

    private static JsonObject keybox(int car) {
        // Reads the keybox object of the car's first booking from the server on each call, so it
        // reflects the state after the latest request.
        return server.bookingsOf(car).get(0).getAsJsonObject("booking").getAsJsonObject("keybox");
    }

    public static Controller top(Activity activity) {
        // Conductor keeps one router per activity and container, so attachRouter returns the live
        // one and its backstack. The last entry is the visible controller; an empty backstack
        // gives index -1, and get throws.
        Router router = Conductor.attachRouter(activity, (FrameLayout) activity.findViewById(id.layout_controller_content), null);
        return router.getBackstack().get(router.getBackstackSize() - 1).controller();
    }

    public static BluetoothLeScanner scanner(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
    }

    /** The phone's Bluetooth on with BLE, location and camera allowed. */
    public static void devices(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The shadow holds the state and the enabled flag separately, so both are set.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /** An iBeacon advertisement: Apple manufacturer data 0x02 0x15, uuid, major 1, minor 2, tx power. */
    public static ScanResult advert(Context context, String uuid) {
        UUID u = UUID.fromString(uuid);
        // 27 bytes: six header bytes, 16 for the uuid's two longs, two shorts for major and minor,
        // and one for tx power. The first byte, 26, counts the bytes after it.
        ByteBuffer b = ByteBuffer.allocate(27);
        b.put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0).put((byte) 2).put((byte) 0x15);
        b.putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).putShort((short) 1).putShort((short) 2).put((byte) -59);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A fixed device address, an rssi of -60 and a timestamp of 0. parseFromBytes turns the
        // raw bytes into the ScanRecord the callbacks receive.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(b.array()), -60, 0);
    }

    /** The key box's beacon is heard; the system then runs the work the scanner enqueued for BeaconService. */
    private void beacon(String uuid) throws Exception {
        // Waits until the app has registered a scan callback. A copy of the list is iterated, so a
        // callback that stops scanning cannot change the list during the loop.
        waitUntil(() -> !shadowOf(scanner(app())).getScanCallbacks().isEmpty());
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner(app())).getScanCallbacks())) {
            // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
            callback.onScanResult(1, advert(app(), uuid));
        }
        // Without this step the enqueued work would stay captured, and no service would handle the
        // beacon.
        runJobs(app());
    }

    public static void runJobs(Context context) throws Exception {
        // A fresh service for each call. onHandleWork is reached by reflection because it is not
        // accessible from here, and each captured intent is handled in enqueue order before the
        // list is cleared.
        BeaconService service = Robolectric.buildService(BeaconService.class).create().get();
        java.lang.reflect.Method handle = BeaconService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (Intent work : new ArrayList<>(Jobs.work)) handle.invoke(service, work);
        Jobs.work.clear();
    }

    /** A signed-in account with a car at outlet 1 chosen as VehiclesActivity.openVehicle does, and a booking there. */
    private int setUp() throws Exception {
        // Tries days 1 to 29 after today at 10:00, which is 29 attempts with none for today. It
        // returns the car id at the first booking whose response status is 1, and fails with "no
        // free slot" if none gives 1.
        String email = signIn();
        devices(app());
        JsonObject car = new JsonObject();
        car.addProperty("licensePlate", "1-KBX-001");
        car.addProperty("outletId", 1);
        int carId = addChosenCar(email, car);
        for (int d = 1; d < 30; d++) {
            JsonObject b = new JsonObject();
            b.addProperty("vehicleId", carId);
            b.addProperty("bookingDate", LocalDate.now().plusDays(d).toString());
            b.addProperty("bookingHour", "10:00");
            b.addProperty("receptionTypeId", 2);
            JsonObject r = apiPost("/booking", b);
            if (r.get("status").getAsInt() == 1) return carId;
        }
        throw new AssertionError("no free slot");
    }
}
