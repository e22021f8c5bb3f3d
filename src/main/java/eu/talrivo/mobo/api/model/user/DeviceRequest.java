/*
 * Bundles a device token, platform and app string into one object whose fields are set only by the
 * constructor.
 */
package eu.talrivo.mobo.api.model.user;

public class DeviceRequest {

    private String token;
    private String platform;
    private String app;

    public DeviceRequest(String token, String platform, String app) {
        this.token = token;
        this.platform = platform;
        this.app = app;
    }
}
