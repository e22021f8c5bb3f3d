package eu.talrivo.mobo;

import android.app.Application;
import android.content.Context;

import be.ixvofen.core.policy.PolicyService;

import com.bugsnag.android.Bugsnag;
import com.facebook.FacebookSdk;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import eu.talrivo.mobo.api.EventApi;
import eu.talrivo.mobo.api.MoboApi;
import eu.talrivo.mobo.service.BeaconService;
import eu.talrivo.mobo.service.BluetoothService;
import eu.talrivo.mobo.service.FieldFactory;
import eu.talrivo.mobo.service.MoboService;
import eu.talrivo.mobo.service.UserService;
import eu.talrivo.mobo.util.Prefs;

import java.io.IOException;

import mobi.zennotix.android.beacons.ibeaconscanner.IBeaconScanner;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app-wide collaborators once and hands them out. The API base URLs are settings: the
 * System properties mobo.baseUrl and mobo.eventsUrl, else the string resources base_url and
 * events_url, all without a trailing slash.
 */
public class MoboApp extends Application {

    private static final String POLICY_API_TOKEN = "POLICY_API_TOKEN_PLACEHOLDER";

    private static MoboApp sInstance;

    private Bus mBus;
    private MoboService mService;
    private UserService mUserService;
    private BluetoothService mBluetoothService;
    private FieldFactory mFieldFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        Bugsnag.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Push messages and beacon detections are posted from background threads.
        mBus = new Bus(ThreadEnforcer.ANY);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .build();

        MoboApi api = new Retrofit.Builder()
                .baseUrl(getBaseUrl() + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MoboApi.class);

        EventApi eventApi = new Retrofit.Builder()
                .baseUrl(getSetting("mobo.eventsUrl", R.string.events_url) + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EventApi.class);

        mService = new MoboService(this, httpClient, api, eventApi, mBus);
        // MoboService listens for its own notification-details event.
        mBus.register(mService);

        mUserService = new UserService(this);
        mBluetoothService = new BluetoothService(this);
        mFieldFactory = new FieldFactory(this);

        PolicyService.init(this, POLICY_API_TOKEN);
        IBeaconScanner.initialize(this, BeaconService.class);
    }

    public static MoboApp getInstance() {
        return sInstance;
    }

    /**
     * The main API's scheme and host, without a trailing slash.
     */
    public static String getBaseUrl() {
        return sInstance.getSetting("mobo.baseUrl", R.string.base_url);
    }

    private String getSetting(String property, int fallbackResId) {
        String value = System.getProperty(property);
        return value != null ? value : getString(fallbackResId);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public Bus getBus() {
        return mBus;
    }

    public MoboService getService() {
        return mService;
    }

    public UserService getUserService() {
        return mUserService;
    }

    public BluetoothService getBluetoothService() {
        return mBluetoothService;
    }

    public FieldFactory getFieldFactory() {
        return mFieldFactory;
    }

    /**
     * Sends the stored API key, read per request because it appears at login and goes at logout.
     * Without a key the request goes out unchanged.
     */
    private class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String token = Prefs.getString(MoboApp.this, "token");
            if (token != null) {
                request = request.newBuilder().header("Authorization", "Bearer " + token).build();
            }
            return chain.proceed(request);
        }
    }
}
