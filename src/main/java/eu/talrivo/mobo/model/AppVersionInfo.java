/*
 * Read-only record describing an app package's version requirement on one platform: an id, the
 * package name, an int platform code, a minimum required version string and release notes, all
 * exposed through getters only.
 */
package eu.talrivo.mobo.model;

public class AppVersionInfo {

    private int id;
    private String appPackage;
    private int platform;
    private String minRequiredVersion;
    private String releaseNotes;

    public int getId() {
        return id;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getPlatform() {
        return platform;
    }

    public String getMinRequiredVersion() {
        return minRequiredVersion;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }
}
