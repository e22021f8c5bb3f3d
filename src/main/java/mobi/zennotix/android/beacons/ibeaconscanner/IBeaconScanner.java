package mobi.zennotix.android.beacons.ibeaconscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import mobi.zennotix.android.beacons.ibeaconscanner.database.BeaconsSeenProvider;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Scans for iBeacons over Bluetooth LE and reports each monitored region entry and exit to the
 * app's JobIntentService, with the detected beacon under EXTRA_BEACON and EXTRA_ENTER or
 * EXTRA_EXIT set. The app calls initialize once (from its Application) before monitoring.
 */
public class IBeaconScanner implements ScanService {

    private static final String TAG = "IBeaconScanner";

    public static final String EXTRA_BEACON = "ibeacon_scan_beacon_detection";
    public static final String EXTRA_ENTER = "ibeacon_scan_beacon_detection_enter";
    public static final String EXTRA_EXIT = "ibeacon_scan_beacon_detection_exit";

    private static final int JOB_ID = 0x1BEAC;
    private static final int APPLE_COMPANY_ID = 0x004C;
    /**
     * A seen beacon not heard for this long has left its region.
     */
    private static final long EXIT_AFTER_MILLIS = 30000;
    private static final long EXIT_CHECK_MILLIS = 10000;

    private static IBeaconScanner sInstance;

    private Context mContext;
    private Class<?> mServiceClass;
    private BeaconsSeenProvider mBeaconsSeen;
    private final List<Beacon> mMonitored = Collections.synchronizedList(new ArrayList<Beacon>());
    private BluetoothLeScanner mScanner;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized IBeaconScanner getInstance() {
        if (sInstance == null) {
            sInstance = new IBeaconScanner();
        }
        return sInstance;
    }

    /**
     * Sets the context and the JobIntentService that receives the detections.
     */
    public static void initialize(Context context, Class<? extends JobIntentService> serviceClass) {
        IBeaconScanner scanner = getInstance();
        scanner.mContext = context.getApplicationContext();
        scanner.mServiceClass = serviceClass;
        scanner.mBeaconsSeen = new BeaconsSeenProvider(context);
    }

    /**
     * Scans for the monitored beacons. Does nothing when none are monitored, when already
     * scanning, or when Bluetooth LE is off or missing.
     */
    @Override
    public synchronized void start() {
        if (mScanner != null || mMonitored.isEmpty()) {
            return;
        }
        if (mContext == null) {
            Log.w(TAG, "IBeaconScanner.initialize was not called");
            return;
        }
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            Log.w(TAG, "Bluetooth LE is not available");
            return;
        }
        // Only Apple manufacturer data starting with the iBeacon type 0x02 and length 0x15.
        ScanFilter filter = new ScanFilter.Builder()
                .setManufacturerData(APPLE_COMPANY_ID, new byte[]{0x02, 0x15}, new byte[]{(byte) 0xFF, (byte) 0xFF})
                .build();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        try {
            adapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter), settings, mScanCallback);
            mScanner = adapter.getBluetoothLeScanner();
            mHandler.postDelayed(mExitCheck, EXIT_CHECK_MILLIS);
        } catch (SecurityException e) {
            Log.w(TAG, "No permission to scan", e);
        }
    }

    /**
     * Stops scanning and forgets every monitored beacon.
     */
    @Override
    public synchronized void stop() {
        mMonitored.clear();
        stopScan();
    }

    @Override
    public synchronized void startMonitoring(@NonNull Beacon beacon) {
        mMonitored.add(beacon);
        start();
    }

    @Override
    public synchronized void stopMonitoring(@NonNull Beacon beacon) {
        mMonitored.remove(beacon);
        if (mMonitored.isEmpty()) {
            stopScan();
        }
    }

    private void stopScan() {
        mHandler.removeCallbacks(mExitCheck);
        if (mScanner != null) {
            try {
                mScanner.stopScan(mScanCallback);
            } catch (SecurityException | IllegalStateException e) {
                Log.w(TAG, "Could not stop scanning", e);
            }
            mScanner = null;
        }
    }

    /**
     * Reads an iBeacon from Apple manufacturer data: 0x02 0x15, a 16-byte UUID, a two-byte major,
     * a two-byte minor and the one-byte tx power. Returns null for anything else.
     */
    static Beacon parse(byte[] data) {
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 16);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        int major = ((data[18] & 0xFF) << 8) | (data[19] & 0xFF);
        int minor = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        return new Beacon(uuid, major, minor);
    }

    synchronized void onBeaconDetected(Beacon detected) {
        for (Beacon monitored : new ArrayList<>(mMonitored)) {
            if (monitored.matches(detected)) {
                boolean entered = !mBeaconsSeen.isSeen(detected);
                mBeaconsSeen.setLastSeen(detected, System.currentTimeMillis());
                if (entered) {
                    deliver(detected, true);
                }
                return;
            }
        }
    }

    private void deliver(Beacon beacon, boolean enter) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEACON, beacon);
        intent.putExtra(enter ? EXTRA_ENTER : EXTRA_EXIT, true);
        JobIntentService.enqueueWork(mContext, mServiceClass, JOB_ID, intent);
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            Beacon beacon = record != null ? parse(record.getManufacturerSpecificData(APPLE_COMPANY_ID)) : null;
            if (beacon != null) {
                onBeaconDetected(beacon);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "Scan failed: " + errorCode);
        }
    };

    /**
     * Reports an exit for each seen beacon that has not been heard for EXIT_AFTER_MILLIS, while
     * scanning.
     */
    private final Runnable mExitCheck = new Runnable() {
        @Override
        public void run() {
            synchronized (IBeaconScanner.this) {
                if (mScanner == null) {
                    return;
                }
                for (Beacon beacon : mBeaconsSeen.getSeenBefore(System.currentTimeMillis() - EXIT_AFTER_MILLIS)) {
                    mBeaconsSeen.delete(beacon);
                    deliver(beacon, false);
                }
                mHandler.postDelayed(this, EXIT_CHECK_MILLIS);
            }
        }
    };
}
