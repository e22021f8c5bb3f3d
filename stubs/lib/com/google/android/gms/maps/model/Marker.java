// Stand-in for Google Maps' Marker: a marker the map holds until it is removed.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final Runnable mRemover;

    /** The map passes how it takes the marker off again. */
    public Marker(MarkerOptions options, Runnable remover) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mRemover = remover;
    }

    public void remove() {
        mRemover.run();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
