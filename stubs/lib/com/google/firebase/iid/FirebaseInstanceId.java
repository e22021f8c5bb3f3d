// Stand-in for Firebase's FirebaseInstanceId (old API): an id and a push token for this install, made once and kept in SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    /** Intent action FirebaseInstanceIdService subclasses are registered for. */
    static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseInstanceId sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private FirebaseInstanceId(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Context application = currentApplication();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new FirebaseInstanceId(application);
        }
        return sInstance;
    }

    /** The running app's Application, as Firebase finds it without being given a Context. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }

    public String getId() {
        return value("id");
    }

    /** Made on first use; the app's FirebaseInstanceIdService then hears of it through onTokenRefresh. */
    public String getToken() {
        boolean isNew = !mPrefs.contains("token");
        String token = value("token");
        if (isNew) {
            mContext.startService(new Intent(INSTANCE_ID_EVENT).setPackage(mContext.getPackageName()));
        }
        return token;
    }

    private synchronized String value(String key) {
        String value = mPrefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            mPrefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
