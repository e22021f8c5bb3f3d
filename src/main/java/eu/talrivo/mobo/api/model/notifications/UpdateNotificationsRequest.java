/*
 * Holds a platform code, device id, device version, push token and application name, all fixed at
 * construction, with no getters.
 */
package eu.talrivo.mobo.api.model.notifications;

import com.google.gson.annotations.SerializedName;

public class UpdateNotificationsRequest {

    private int mobilePlatform;
    private String deviceId;
    /**
     * Only this field is renamed for Gson, to DeviceVersion; the others keep their field names.
     */
    @SerializedName("DeviceVersion")
    private String deviceVersion;
    private String pushToken;
    private String mobileApplication;

    public UpdateNotificationsRequest(int mobilePlatform, String deviceId, String deviceVersion, String pushToken, String mobileApplication) {
        this.mobilePlatform = mobilePlatform;
        this.deviceId = deviceId;
        this.deviceVersion = deviceVersion;
        this.pushToken = pushToken;
        this.mobileApplication = mobileApplication;
    }
}
