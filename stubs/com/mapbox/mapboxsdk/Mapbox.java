/*
 * Stand-in for the Mapbox Maps SDK for Android, whose renderer can't load on the JVM: the map keeps
 * what is drawn on it so that it can be read back. Only the members this app calls are here.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static final Mapbox INSTANCE = new Mapbox();

    public static Mapbox getInstance(Context context, String accessToken) {
        return INSTANCE;
    }

    private Mapbox() { }
}
