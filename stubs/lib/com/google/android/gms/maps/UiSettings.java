// Stand-in for Google Maps' UiSettings: the map's control switches (only kept, as the stand-in map draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mMapToolbarEnabled = true;

    UiSettings() {
    }

    public boolean isMapToolbarEnabled() {
        return mMapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
