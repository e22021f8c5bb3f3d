package mobi.zennotix.android.beacons.ibeaconscanner.database;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.zennotix.android.beacons.ibeaconscanner.Beacon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the beacons the scanner has seen, with the time each was last seen, in shared
 * preferences. A beacon in here has had its region entry reported.
 */
public class BeaconsSeenProvider {

    private static final String PREFS = "ibeacon_scanner_beacons_seen";

    private final SharedPreferences mPrefs;

    public BeaconsSeenProvider(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isSeen(Beacon beacon) {
        return mPrefs.contains(key(beacon));
    }

    public void setLastSeen(Beacon beacon, long time) {
        mPrefs.edit().putLong(key(beacon), time).apply();
    }

    public void delete(Beacon beacon) {
        mPrefs.edit().remove(key(beacon)).apply();
    }

    public void deleteAll() {
        mPrefs.edit().clear().apply();
    }

    /**
     * The beacons last seen before the given time.
     */
    public List<Beacon> getSeenBefore(long time) {
        List<Beacon> beacons = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Long && (Long) entry.getValue() < time) {
                String[] parts = entry.getKey().split("\\|");
                beacons.add(Beacon.newBuilder().setUUID(parts[0])
                        .setMajor(Integer.parseInt(parts[1]))
                        .setMinor(Integer.parseInt(parts[2])).build());
            }
        }
        return beacons;
    }

    private static String key(Beacon beacon) {
        return beacon.getUuid() + "|" + beacon.getMajor() + "|" + beacon.getMinor();
    }
}
