package be.ixvofen.core.stats;

import android.util.Log;

/**
 * Records named app events in the log. The instance is created on first use.
 */
public class StatsService {

    private static final String TAG = "SampleCore:StatsService";
    private static StatsService INSTANCE;

    public static synchronized StatsService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatsService();
        }
        return INSTANCE;
    }

    public void log(String event) {
        Log.i(TAG, event);
    }
}
