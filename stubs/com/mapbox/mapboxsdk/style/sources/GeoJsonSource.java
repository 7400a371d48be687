/*
 * Stand-in for the Mapbox Maps SDK for Android (see com.mapbox.mapboxsdk.Mapbox): keeps its GeoJSON
 * as a feature collection.
 */
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

public class GeoJsonSource extends Source {
    private final FeatureCollection featureCollection;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.featureCollection = features;
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id, FeatureCollection.fromFeature(feature));
    }

    /**
     * The features given: read back by tests, as nothing is drawn here.
     */
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }
}
