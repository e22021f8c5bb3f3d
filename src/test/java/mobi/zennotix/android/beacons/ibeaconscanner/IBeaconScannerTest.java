/*
 * Robolectric tests of the iBeacon scanner feeding BeaconService: a beacon is monitored, scan
 * results are passed straight into the ScanCallback registered with the shadow BLE scanner, and
 * the jobs captured by the KeyBoxTest.Jobs shadow are counted and then run. The test subscribes to
 * the app's bus to collect BeaconFoundEvents. After each test the singleton scanner is stopped and
 * the captured jobs are emptied, so no state carries into the next test.
 */
package mobi.zennotix.android.beacons.ibeaconscanner;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.events.BeaconFoundEvent;
import eu.talrivo.mobo.ui.KeyBoxTest;

import static eu.talrivo.mobo.ui.KeyBoxTest.UUID_KB1;
import static eu.talrivo.mobo.ui.KeyBoxTest.advert;
import static eu.talrivo.mobo.ui.KeyBoxTest.scanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J53: the iBeacon library scans for the monitored beacons and hands a region entry to BeaconService. */
@Config(shadows = KeyBoxTest.Jobs.class)
public class IBeaconScannerTest extends AppTestCase {

    /**
     * Filled by onBeaconFound, which hears events only after register(this) on the bus, so
     * registration must come before the jobs run.
     */
    private final List<BeaconFoundEvent> found = new ArrayList<>();

    @Subscribe
    public void onBeaconFound(BeaconFoundEvent event) {
        found.add(event);
    }

    @After
    public void stopScanner() {
        IBeaconScanner.getInstance().stop();
        KeyBoxTest.Jobs.work.clear();
    }

    @Test // J53
    public void aMonitoredBeaconReachesBeaconService() throws Exception {
        KeyBoxTest.devices(app());
        app().getBus().register(this);
        ScanService scanner = IBeaconScanner.getInstance();
        // The monitored UUID is written without dashes and in upper case, and the advertisement
        // for UUID_KB1 still matches it.
        scanner.startMonitoring(Beacon.newBuilder().setUUID(UUID_KB1.replace("-", "").toUpperCase()).setMajor(0).setMinor(0).build());
        Set<ScanCallback> callbacks = shadowOf(scanner(app())).getScanCallbacks();
        assertEquals(1, callbacks.size());
        // heard twice: one region entry
        callbacks.iterator().next().onScanResult(1, advert(app(), UUID_KB1));
        callbacks.iterator().next().onScanResult(1, advert(app(), UUID_KB1));
        // Hearing the beacon twice queues a single job; the event appears only once runJobs has
        // run it.
        assertEquals(1, KeyBoxTest.Jobs.work.size());
        KeyBoxTest.runJobs(app());
        assertEquals(1, found.size());
        assertEquals(UUID_KB1, found.get(0).getIBeacon().getUuid());
        // Major 1 and minor 2 come from the advertisement, while the monitored beacon was built
        // with 0 and 0.
        assertEquals(1, found.get(0).getIBeacon().getMajor());
        assertEquals(2, found.get(0).getIBeacon().getMinor());
        // BeaconService stops the scan on the first entry
        assertTrue(shadowOf(scanner(app())).getScanCallbacks().isEmpty());
    }

    @Test // J53: another beacon and other manufacturer data are not reported; unmonitoring the last beacon stops the scan
    public void otherAdvertisementsAreIgnored() {
        KeyBoxTest.devices(app());
        Beacon beacon = Beacon.newBuilder().setUUID(UUID_KB1).build();
        IBeaconScanner.getInstance().startMonitoring(beacon);
        ScanCallback callback = shadowOf(scanner(app())).getScanCallbacks().iterator().next();
        // This advertisement carries a UUID that is not monitored.
        callback.onScanResult(1, advert(app(), "00000000-1111-2222-3333-444444444444"));
        ScanResult other = advert(app(), UUID_KB1);
        byte[] bytes = {5, (byte) 0xFF, 0x4C, 0, 0x10, 0x05};
        callback.onScanResult(1, new ScanResult(other.getDevice(), ScanRecord.parseFromBytes(bytes), -60, 0));
        assertTrue(KeyBoxTest.Jobs.work.isEmpty());
        IBeaconScanner.getInstance().stopMonitoring(beacon);
        // start() after the last beacon is unmonitored registers no scan callback.
        IBeaconScanner.getInstance().start();
        assertTrue(shadowOf(scanner(app())).getScanCallbacks().isEmpty());
    }
}
