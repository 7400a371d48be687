/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class CameraUpdate {
    public final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
