/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds);
    }

    private CameraUpdateFactory() { }
}
