/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
}
