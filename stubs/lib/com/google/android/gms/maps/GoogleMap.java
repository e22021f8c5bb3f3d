// Stand-in for Google Maps' GoogleMap (a renderer): keeps its markers and camera and lists them as text on a plain view.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** The markers on the map, in the order they were added. */
    public final List<Marker> markers = new ArrayList<>();

    private final View mView;
    private final TextView mLabel;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean mMyLocationEnabled;
    private boolean mLoaded;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnCameraIdleListener mOnCameraIdleListener;

    GoogleMap(View view, TextView label) {
        mView = view;
        mLabel = label;
        show();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker(options, () -> {
            markers.remove(added[0]);
            show();
        });
        markers.add(added[0]);
        show();
        return added[0];
    }

    public void clear() {
        markers.clear();
        show();
    }

    /** Moves at once, then tells the camera listeners, as a finished move does. */
    public void moveCamera(CameraUpdate update) {
        // Before layout the view is 0 by 0, and a bounds move here keeps the old zoom, whereas
        // Google Maps throws IllegalStateException for a bounds move on a map that has no size
        // yet.
        mCamera = update.mMove.apply(mCamera, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
        show();
        cameraMoved();
    }

    /**
     * Only keeps the flag for the text label; Google Maps throws SecurityException when no
     * location permission is granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        show();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    /** After the first onMapReady the map has rendered its first camera, which the listeners hear of. */
    void loaded() {
        if (!mLoaded) {
            mLoaded = true;
            cameraMoved();
        }
    }

    private void cameraMoved() {
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCamera);
        }
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    }

    private void show() {
        StringBuilder text = new StringBuilder("Map at ").append(mCamera);
        if (mMyLocationEnabled) {
            text.append("\nShowing my location");
        }
        for (Marker marker : markers) {
            text.append("\nMarker ").append(marker.getTitle() == null ? "" : marker.getTitle() + " ")
                    .append(marker.getPosition());
        }
        mLabel.setText(text);
    }
}
