/*
 * Plain holder of a LatLng position; unlike the response events, it has no failure or success
 * state.
 */
package eu.talrivo.mobo.events;

import com.google.android.gms.maps.model.LatLng;

public class LocationGeocodedEvent {

    private LatLng location;

    public LocationGeocodedEvent(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
