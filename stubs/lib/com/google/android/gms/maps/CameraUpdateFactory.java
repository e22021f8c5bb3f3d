// Stand-in for Google Maps' CameraUpdateFactory: makes the camera moves, with the zoom that fits bounds worked out in Web Mercator.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width of the whole world at zoom 0, in dp. */
    private static final double WORLD_DP = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(latLng, camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((camera, width, height, density) -> new CameraPosition(camera.target, zoom));
    }

    /** Centres the bounds and zooms in as far as they still fit inside the map less the padding (pixels). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((camera, width, height, density) -> {
            LatLng sw = bounds.southwest;
            LatLng ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double spanX = (ne.longitude - sw.longitude) / 360;
            double spanY = mercatorY(sw.latitude) - mercatorY(ne.latitude);
            double fitX = Math.max(1, width - 2 * padding) / density / WORLD_DP / spanX;
            double fitY = Math.max(1, height - 2 * padding) / density / WORLD_DP / spanY;
            if (width <= 0 || height <= 0) {
                return new CameraPosition(centre, camera.zoom);
            }
            double zoom = Math.log(Math.min(fitX, fitY)) / Math.log(2);
            return new CameraPosition(centre, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        });
    }

    /** Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
