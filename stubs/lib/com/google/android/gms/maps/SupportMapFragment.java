// Stand-in for Google Maps' SupportMapFragment (a renderer): shows a plain grey view and hands its GoogleMap to getMapAsync callers.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A grey frame with a text label replaces the map tiles Google Maps draws; GoogleMap
        // writes its camera and markers into the label.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(inflater.getContext());
        label.setTextColor(Color.DKGRAY);
        view.addView(label);
        mMap = new GoogleMap(view, label);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        mMap = null;
        super.onDestroyView();
    }

    /** The callback runs on the main thread once the fragment has its view. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mPending.add(callback);
        if (mMap != null) {
            deliver();
        }
    }

    private void deliver() {
        mHandler.post(() -> {
            GoogleMap map = mMap;
            if (map == null || mPending.isEmpty()) {
                return;
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(mPending);
            mPending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
            map.loaded();
        });
    }
}
