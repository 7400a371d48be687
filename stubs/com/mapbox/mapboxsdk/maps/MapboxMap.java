/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox): keeps its style
 * and the last camera update instead of drawing them.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraUpdate;

public final class MapboxMap {
    private Style style;
    private CameraUpdate cameraUpdate;

    MapboxMap() {
    }

    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        style = new Style();
        callback.onStyleLoaded(style);
    }

    public Style getStyle() {
        return style;
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        cameraUpdate = update;
    }

    /**
     * The last camera update animated to: read back by tests, as nothing is drawn here.
     */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
