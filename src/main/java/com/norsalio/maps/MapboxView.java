/*
 * Map view that shows a trip's hotels and activities as labelled markers, joins the hotels with a
 * dotted line in position order, and animates the camera to fit every place found. onCreate waits
 * for the map and then its style before asking the Listener for data. showViewModel resolves hotel
 * coordinates, then activity coordinates, through MapboxHelper. It then draws the line and both
 * marker layers, frames the camera and calls onMapReady. The drawn coordinates are kept in
 * allCoords so zoomOnAllCoords can frame them again later.
 */
package com.norsalio.maps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.norsalio.R;
import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;

import java.util.ArrayList;
import java.util.List;

public class MapboxView extends MapView {
    private static final String TAG = "MapboxView";

    /**
     * Set once the map is ready and read only by zoomOnCoords. allCoords fills only after the
     * style, and so the map, has loaded, and an empty list returns before this field is read.
     */
    private MapboxMap mapboxMap;

    public interface Listener {
        void requestDataTrips();

        void onMapReady();
    }

    @Nullable
    private Listener listener;

    /**
     * Non-null only after the style has loaded. Every image, source and layer call goes through
     * it, which is why showViewModel checks it before drawing.
     */
    @Nullable
    private Style style;

    /**
     * Coordinates of the current drawing, hotels first and then activities. It is cleared at the
     * start of each showViewModel call so repeated calls don't pile up.
     */
    @NonNull
    private List<Pair<DataTrip, LatLng>> allCoords = new ArrayList<>();

    public MapboxView(@NonNull Context context) {
        super(context);
        initialize();
    }

    public MapboxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MapboxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public MapboxView(@NonNull Context context, @Nullable MapboxMapOptions options) {
        super(context, options);
        initialize();
    }

    private void initialize() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is requested only after both the map and its style are loaded, because images,
        // sources and layers are added to the loaded style.
        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {
                MapboxView.this.mapboxMap = mapboxMap;
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        MapboxView.this.style = style;
                        if (listener != null) {
                            listener.requestDataTrips();
                        }
                    }
                });
            }
        });
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * The two lookups are chained so that both lists are in allCoords before drawing and framing.
     * The hotel list arrives sorted by position, which sets the order of the line between hotels.
     * If the style is missing at either step, nothing is drawn and onMapReady is not called.
     */
    public void showViewModel(@NonNull final List<Hotel> hotels, @NonNull final List<Activite> activites) {
        allCoords.clear();

        MapboxHelper.requestLatLng(getContext(), hotels, new MapboxHelper.Listener() {
            @Override
            public void onCoordinatesReady(@NonNull final List<Pair<DataTrip, LatLng>> coordsHotels) {
                MapboxView.this.allCoords.addAll(coordsHotels);

                if (style != null) {
                    MapboxHelper.requestLatLng(getContext(), activites, new MapboxHelper.Listener() {
                        @Override
                        public void onCoordinatesReady(@NonNull final List<Pair<DataTrip, LatLng>> coordsActivities) {
                            MapboxView.this.allCoords.addAll(coordsActivities);
                            if (style != null) {
                                // Only hotels are joined by the line; activities get markers
                                // alone.
                                showLines(coordsHotels);
                                showMarkersActivites(style, coordsActivities);
                                showMarkersHotels(style, coordsHotels);
                                // Re-center on the trip locations :)
                                zoomOnCoords(allCoords);
                                if (listener != null) {
                                    listener.onMapReady();
                                }
                            } else {
                                Log.e(TAG, "Style is null");
                            }
                        }
                    });
                } else {
                    Log.e(TAG, "Style is null");
                }

            }
        });
    }

    /**
     * Re-frames the camera on the stored coordinates and does nothing while allCoords is empty.
     */
    public void zoomOnAllCoords() {
        zoomOnCoords(allCoords);
    }

    /**
     * Builds one point feature per hotel, with the hotel name in the "value" property that
     * getValueExpression reads as the label. The features are shown in a symbol layer using the
     * hotel icon, with the label offset one em below it. Icons may overlap and ignore placement so
     * every hotel keeps its marker, while textOptional lets a label drop out when it would
     * collide.
     */
    private void showMarkersHotels(@NonNull Style style, @NonNull List<Pair<DataTrip, LatLng>> coords) {
        style.addImage("marker-icon-id", BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_marker_hotel));

        ArrayList<Feature> features = new ArrayList<>();
        for (Pair<DataTrip, LatLng> coord : coords) {
            features.add(Feature.fromGeometry(Point.fromLngLat(coord.second.getLongitude(), coord.second.getLatitude())));
        }

        for (int i = 0; i < features.size(); i++) {
            // features and coords share indexes because features was filled from coords in order.
            // String.valueOf turns a null name into the text "null".
            features.get(i).addStringProperty("value", String.valueOf(coords.get(i).first.getNom()));
        }
        // A later call draws again: what the previous one added goes first, as ids must be unique.
        style.removeLayer("layer-hotels");
        style.removeSource("source-hotels");
        GeoJsonSource geoJsonSource = new GeoJsonSource("source-hotels", FeatureCollection.fromFeatures(features));
        style.addSource(geoJsonSource);
        SymbolLayer symbolLayer = new SymbolLayer("layer-hotels", "source-hotels");
        symbolLayer.withProperties(
                PropertyFactory.iconImage("marker-icon-id"),
                PropertyFactory.textField(getValueExpression()),
                PropertyFactory.textSize(17f),
                PropertyFactory.textOffset(new Float[]{0f, 1f}),
                PropertyFactory.textColor(Color.BLACK),
                PropertyFactory.textHaloColor(Color.WHITE),
                PropertyFactory.textHaloWidth(1f),
                PropertyFactory.textOptional(true),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true)
        );
        style.addLayer(symbolLayer);
    }

    /**
     * Draws one LineString through the points in list order, requested below the layer id
     * layer-hotels. A near-zero dash with round caps makes it render as dots spaced about two line
     * widths apart. Its old layer and source are removed first so the ids can be reused on a later
     * call.
     */
    private void showLines(@NonNull List<Pair<DataTrip, LatLng>> coords) {
        List<Point> points = new ArrayList<>();
        for (Pair<DataTrip, LatLng> coord : coords) {
            points.add(Point.fromLngLat(coord.second.getLongitude(), coord.second.getLatitude()));
        }

        style.removeLayer("linelayer");
        style.removeSource("source-lines");
        GeoJsonSource geoJsonSource = new GeoJsonSource("source-lines", Feature.fromGeometry(LineString.fromLngLats(points)));
        style.addSource(geoJsonSource);
        style.addLayerBelow(new LineLayer("linelayer", "source-lines").withProperties(
                PropertyFactory.lineDasharray(new Float[]{0.01f, 2f}),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineWidth(5f),
                PropertyFactory.lineColor(Color.parseColor("#e55e5e"))
        ), "layer-hotels");
    }

    /**
     * The bounds fit every coordinate with 100 pixels of padding, and the camera move lasts 2000
     * ms.
     */
    private void zoomOnCoords(@NonNull List<Pair<DataTrip, LatLng>> coords) {
        // Bounds cannot be built without any coord
        if (coords.isEmpty()) {
            return;
        }

        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        for (Pair<DataTrip, LatLng> coord : coords) {
            latLngBounds.include(coord.second);
        }

        // If there is only one coord, widen the bounds around it so they don't collapse to a single point
        if (coords.size() == 1) {
            // Example: a lone point at 48.85, 2.35 gives bounds from 48.80, 2.30 to 48.90, 2.40, a
            // box 0.1 degree wide that the camera can fit.
            LatLng latLngCenter = coords.get(0).second;
            double padding = 0.05;
            latLngBounds.include(new LatLng(latLngCenter.getLatitude() - padding, latLngCenter.getLongitude() - padding));
            latLngBounds.include(new LatLng(latLngCenter.getLatitude() + padding, latLngCenter.getLongitude() + padding));
        }


        mapboxMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(latLngBounds.build(), 100), 2000);
    }

    /**
     * The label text is each feature's "value" property, the name set when the features are built.
     */
    private Expression getValueExpression() {
        return Expression.concat(
                Expression.get("value")
        );
    }

    /**
     * Same drawing as showMarkersHotels, but with the activity icon and its own image, source and
     * layer ids, so the two marker sets are replaced independently.
     */
    private void showMarkersActivites(@NonNull Style style, @NonNull List<Pair<DataTrip, LatLng>> coords) {
        style.addImage("marker-icon-activite-id", BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_marker_activite));

        ArrayList<Feature> features = new ArrayList<>();
        for (Pair<DataTrip, LatLng> coord : coords) {
            features.add(Feature.fromGeometry(Point.fromLngLat(coord.second.getLongitude(), coord.second.getLatitude())));
        }

        for (int i = 0; i < features.size(); i++) {
            features.get(i).addStringProperty("value", String.valueOf(coords.get(i).first.getNom()));
        }
        style.removeLayer("layer-activites");
        style.removeSource("source-activites");
        GeoJsonSource geoJsonSource = new GeoJsonSource("source-activites", FeatureCollection.fromFeatures(features));
        style.addSource(geoJsonSource);
        SymbolLayer symbolLayer = new SymbolLayer("layer-activites", "source-activites");
        symbolLayer.withProperties(
                PropertyFactory.iconImage("marker-icon-activite-id"),
                PropertyFactory.textField(getValueExpression()),
                PropertyFactory.textSize(17f),
                PropertyFactory.textOffset(new Float[]{0f, 1f}),
                PropertyFactory.textColor(Color.BLACK),
                PropertyFactory.textHaloColor(Color.WHITE),
                PropertyFactory.textHaloWidth(1f),
                PropertyFactory.textOptional(true),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true)
        );
        style.addLayer(symbolLayer);
    }
}
