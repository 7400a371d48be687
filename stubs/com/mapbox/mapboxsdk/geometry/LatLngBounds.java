/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox).
 */
package com.mapbox.mapboxsdk.geometry;

/**
 * Builder bounds start inverted (north -90, south 90) and widen with each included point. Unlike
 * the SDK, which throws when built from fewer than two points, build here always returns.
 */
public class LatLngBounds {
    private final double latNorth;
    private final double latSouth;
    private final double lonEast;
    private final double lonWest;

    private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public static final class Builder {
        private double latNorth = -90;
        private double latSouth = 90;
        private double lonEast = -180;
        private double lonWest = 180;

        public Builder include(LatLng latLng) {
            latNorth = Math.max(latNorth, latLng.getLatitude());
            latSouth = Math.min(latSouth, latLng.getLatitude());
            lonEast = Math.max(lonEast, latLng.getLongitude());
            lonWest = Math.min(lonWest, latLng.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
        }
    }
}
