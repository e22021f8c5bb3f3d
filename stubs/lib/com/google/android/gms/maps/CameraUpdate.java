// Stand-in for Google Maps' CameraUpdate: a camera move that GoogleMap.moveCamera applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /** The camera after the move, on a map view of the given size in pixels (0 before layout). */
        CameraPosition apply(CameraPosition camera, int width, int height, float density);
    }

    final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }
}
