/*
 * Holds a device id and an application name, both set once in the constructor.
 */
package eu.talrivo.mobo.api.model.notifications;

import com.google.gson.annotations.SerializedName;

public class DisableNotificationsRequest {

    private String deviceId;
    /**
     * Gson writes this under the key MobileApplication, while deviceId keeps its field name.
     */
    @SerializedName("MobileApplication")
    private String mobileApplication;

    public DisableNotificationsRequest(String deviceId, String mobileApplication) {
        this.deviceId = deviceId;
        this.mobileApplication = mobileApplication;
    }
}
