// Stands in for the Google Play services app on the device: the play-services-location client's calls are answered from the device location that Robolectric's ShadowLocationManager holds.
package eu.talrivo.mobo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Register all five on a test: @Config(shadows = {ApiClient, FusedApi, SettingsApi, FusedClient, Settings}). */
public final class PlayServicesLocationShadows {

    /**
     * The same two providers feed every lookup here, so any other provider a test enables is
     * ignored. In lastLocation the newer fix wins, and on equal times the earlier entry (GPS) is
     * kept, because the comparison is strict.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Holds the one listener registered with the LocationManager for each callback, so that remove
     * can unregister it. It is static, so all five shadow classes share it.
     */
    private static final Map<LocationCallback, LocationListener> listeners = new WeakHashMap<>();

    /**
     * Looked up on each call rather than cached, so it always follows the application of the
     * current Robolectric environment.
     */
    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix of an enabled GPS or network provider, as the fused provider reports it. */
    static Location lastLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location l = locations().isProviderEnabled(provider) ? locations().getLastKnownLocation(provider) : null;
            // A disabled provider is skipped even if it holds a fix, and the result is null when
            // no enabled provider has one. For example, GPS at time 1000 and network at time 2000
            // yields the network fix.
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    /** Success while a provider is on; else resolution required, with an intent to the location settings. */
    static Status settingsStatus() {
        for (String provider : PROVIDERS) {
            // Success needs the master location switch on and at least one of the two providers
            // enabled. With location on, GPS off and network on, the result is success.
            if (locations().isLocationEnabled() && locations().isProviderEnabled(provider)) return Status.RESULT_SUCCESS;
        }
        Context app = RuntimeEnvironment.getApplication();
        // The resolution opens the location-source settings screen; request code 0 and
        // FLAG_IMMUTABLE are passed as given.
        PendingIntent fix = PendingIntent.getActivity(app, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location off", fix);
    }

    /** Hands the current fix, then each new one of the device's providers, to the callback on the looper. */
    static void request(LocationCallback callback, Looper looper) {
        // Without a looper argument, fixes go to the calling thread's looper.
        Looper on = looper != null ? looper : Looper.myLooper();
        // Clearing any earlier registration first means a repeated request with the same callback
        // replaces its listener instead of adding a second one, which would deliver each fix
        // twice.
        remove(callback);
        // Each fix reaches the callback wrapped in a one-element LocationResult.
        LocationListener listener = l -> callback.onLocationResult(LocationResult.create(Collections.singletonList(l)));
        listeners.put(callback, listener);
        // A minimum time of 0 and a distance of 0 let every location the test sets on the
        // providers through.
        for (String provider : PROVIDERS) locations().requestLocationUpdates(provider, 0, 0f, listener, on);
        Location now = lastLocation();
        // The current fix is posted rather than delivered inline, so it arrives on the looper
        // after request has returned, and only once that looper runs.
        if (now != null) new Handler(on).post(() -> {
            // The identity check drops the posted fix if the callback was removed or requested
            // again before the handler ran. For example, request followed by remove before the
            // looper idles delivers nothing.
            if (listeners.get(callback) == listener) listener.onLocationChanged(now);
        });
    }

    /**
     * A callback with no registration is a no-op.
     */
    static void remove(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locations().removeUpdates(listener);
    }

    /** The client GoogleApiClient.Builder.build() returns: connects at once, on the main looper. */
    @Implements(className = "com.google.android.gms.common.api.internal.zaaw", isInAndroidSdk = false)
    public static class ApiClient {
        /**
         * Starts empty so that connect still iterates safely. The constructor replaces it with the
         * builder's own list object, so later changes to that list are seen at connect.
         */
        private List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean connected;

        /**
         * Stands in for the real constructor and keeps only the connection callbacks. The failure
         * listeners are dropped, and connect never fails.
         */
        @Implementation
        protected void __constructor__(Context context, java.util.concurrent.locks.Lock lock, Looper looper,
                com.google.android.gms.common.internal.ClientSettings settings, com.google.android.gms.common.GoogleApiAvailability availability,
                com.google.android.gms.common.api.Api.AbstractClientBuilder<?, ?> signIn, Map<?, ?> apis,
                List<GoogleApiClient.ConnectionCallbacks> callbacks, List<GoogleApiClient.OnConnectionFailedListener> failed,
                Map<?, ?> clients, int autoManageId, int signInMode, ArrayList<?> apiCallbacks, boolean noClientsRequiringSignIn) {
            this.callbacks = callbacks;
        }

        @Implementation
        protected void connect() {
            // A second connect after the connection completed does nothing.
            if (connected) return;
            // Posted on the main looper, so isConnected stays false and onConnected is not called
            // until that looper runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                // Iterating a copy lets a callback add or remove callbacks during onConnected.
                // Each callback receives a null bundle.
                for (GoogleApiClient.ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
            });
        }

        @Implementation
        protected void disconnect() {
            // Disconnecting does not stop updates registered through FusedApi; those continue
            // until removeLocationUpdates.
            connected = false;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected boolean isConnecting() {
            // The client is only ever connected or not, never in between.
            return false;
        }
    }

    /** LocationServices.FusedLocationApi. */
    @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
    public static class FusedApi {
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            return lastLocation();
        }

        /**
         * The client and the request's parameters are ignored, and the returned result is already
         * complete with success.
         */
        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationCallback callback, Looper looper) {
            request(callback, looper);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
            remove(callback);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** LocationServices.SettingsApi. */
    @Implements(className = "com.google.android.gms.internal.location.zzbk", isInAndroidSdk = false)
    public static class SettingsApi {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // The status is read at call time, so a later change to the providers needs a new
            // check.
            return PendingResults.immediatePendingResult(new LocationSettingsResult(settingsStatus()));
        }
    }

    /**
     * Same answers as FusedApi, as already-completed tasks; getLastLocation succeeds with a null
     * result when no enabled provider has a fix.
     */
    @Implements(value = com.google.android.gms.location.FusedLocationProviderClient.class, isInAndroidSdk = false)
    public static class FusedClient {
        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(lastLocation());
        }

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            request(callback, looper);
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            remove(callback);
            return Tasks.forResult(null);
        }
    }

    @Implements(value = com.google.android.gms.location.SettingsClient.class, isInAndroidSdk = false)
    public static class SettingsClient {
        @Implementation
        protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            Status status = settingsStatus();
            // When location is off, the task fails with a ResolvableApiException carrying the
            // settings-screen resolution, which a caller's failure listener can start.
            if (!status.isSuccess()) return Tasks.forException(new ResolvableApiException(status));
            LocationSettingsResponse response = new LocationSettingsResponse();
            response.setResult(new LocationSettingsResult(status));
            return Tasks.forResult(response);
        }
    }
}
