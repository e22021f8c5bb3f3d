/*
 * Declares a scanning contract that starts and stops scanning and monitors individual non-null
 * beacons.
 */
package mobi.zennotix.android.beacons.ibeaconscanner;

import android.support.annotation.NonNull;

public interface ScanService {
    void start();

    void stop();

    void startMonitoring(@NonNull Beacon beacon);

    void stopMonitoring(@NonNull Beacon beacon);
}
