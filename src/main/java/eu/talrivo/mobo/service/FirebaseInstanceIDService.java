/*
 * On an instance ID token refresh, only stores a true "shouldUpdateFcmToken" flag in Prefs instead
 * of handling the token here.
 */
package eu.talrivo.mobo.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

import eu.talrivo.mobo.util.Prefs;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        Prefs.saveBoolean(this, "shouldUpdateFcmToken", true);
    }
}
