/*
 * Stores trips with hotels and activities in the database, opens the trip screen, taps the map
 * menu item and checks what the map screen drew. The Mapbox map here keeps its style and last
 * camera update instead of drawing, so the test reads back sources, layers and camera bounds. The
 * helpers turn the GeoJSON sources into strings for comparison. A second test checks the toasts
 * that block the map for a trip with no step, with no address, or with no network.
 */
package com.norsalio;

import static com.norsalio.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.Trip;
import com.norsalio.maps.MapboxView;
import com.norsalio.maps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * Tolerance for comparing latitudes and longitudes read back as doubles.
     */
    private static final double DELTA = 1e-9;

    /**
     * Gives a step fixed coordinates so it is not geocoded; setLatLng takes longitude first, hence
     * the swapped order.
     */
    private static DataTrip at(DataTrip step, double latitude, double longitude) {
        step.setLatLng(longitude, latitude);
        return step;
    }

    /**
     * Lists each point feature of a GeoJSON source as "value lat,lon". The cast fails if the
     * source holds a non-point feature.
     */
    private static List<String> names(Style style, String source) {
        List<String> names = new ArrayList<>();
        for (Feature feature : ((GeoJsonSource) style.getSource(source)).getFeatureCollection().features()) {
            Point point = (Point) feature.geometry();
            names.add(feature.getStringProperty("value") + " " + point.latitude() + "," + point.longitude());
        }
        return names;
    }

    private static List<String> line(Style style) {
        List<String> points = new ArrayList<>();
        // The route is expected as one LineString feature, the first in source-lines.
        Feature line = ((GeoJsonSource) style.getSource("source-lines")).getFeatureCollection().features().get(0);
        for (Point point : ((LineString) line.geometry()).coordinates()) {
            points.add(point.latitude() + "," + point.longitude());
        }
        return points;
    }

    @Test
    public void mapShowsHotelsJoinedInOrderAndActivitiesAndFitsThem() throws Exception {
        // The server refuses one address with an error status, as for a rejected token.
        startGeocoding().createContext("/geocoding/v5/mapbox.places/Refus.json", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        // Only Lutetia (geocoded) and Château have positions, and Tour is the only placed
        // activity, so those three should reach the map. Perdue, Pique-nique (empty address) and
        // Refusé (answered with 401) should not.
        Trip trip = storeTrip("Paris", 0, 0,
                new Hotel("Lutetia", "Paris"),
                at(new Activite("Tour", "Tour Eiffel", ""), 48.8584, 2.2945),
                new Activite("Perdue", "Atlantide", ""),
                new Activite("Pique-nique", "", ""),
                new Hotel("Refusé", "Refus"),
                at(new Hotel("Château", "Versailles"), 48.8049, 2.1204));
        DataTripActivity activity = DataTripActivityTest.open(0).get();

        shadowOf(activity).clickMenuItem(R.id.map);
        final MapsActivity maps = next(activity, MapsActivity.class).get();
        assertEquals("Paris", maps.getTitle().toString());
        // Geocoding answers come from another thread, so the looper is run until the progress bar
        // hides.
        await(() -> maps.findViewById(R.id.activity_maps_progress_bar).getVisibility() == View.GONE);

        // An array lets the callback hand the map out; the stub MapView calls back at once, so
        // map[0] is set by the next line.
        final MapboxMap[] map = new MapboxMap[1];
        ((MapView) maps.findViewById(R.id.mapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map[0] = mapboxMap;
            }
        });
        Style style = map[0].getStyle();
        // Lutetia's point is the geocoded Paris position; the route in the next lines joins the
        // hotels in step order.
        assertEquals("[Lutetia 48.8566,2.3522, Château 48.8049,2.1204]", names(style, "source-hotels").toString());
        assertEquals("[Tour 48.8584,2.2945]", names(style, "source-activites").toString());
        assertEquals("[48.8566,2.3522, 48.8049,2.1204]", line(style).toString());
        // The line layer was added below the hotel layer, so markers draw over the route.
        assertEquals("layer-hotels", style.getLayerBelow("linelayer"));
        Layer hotels = style.getLayer("layer-hotels");
        assertEquals("source-hotels", hotels.getSourceId());
        assertEquals("marker-icon-id", hotels.getProperty("icon-image"));
        assertEquals("[\"concat\", [\"get\", \"value\"]]", hotels.getProperty("text-field").toString());
        assertNotNull(style.getImage("marker-icon-id"));

        // Bounds cover hotels and activities. North 48.8584 comes from Tour, south 48.8049 and
        // west 2.1204 from Château, and east 2.3522 from Lutetia.
        CameraUpdate camera = map[0].getCameraUpdate();
        LatLngBounds bounds = camera.bounds;
        assertEquals(48.8584, bounds.getLatNorth(), DELTA);
        assertEquals(48.8049, bounds.getLatSouth(), DELTA);
        assertEquals(2.3522, bounds.getLonEast(), DELTA);
        assertEquals(2.1204, bounds.getLonWest(), DELTA);
        // The geocoded position is written back to the stored step.
        assertEquals(48.8566, stored(trip).get(0).getLatLng().getLatitude(), DELTA);

        shadowOf(maps).clickMenuItem(R.id.recentrer);
        // Recentring animates a new camera update over the same bounds.
        assertNotSame(camera, map[0].getCameraUpdate());
        assertEquals(48.8584, map[0].getCameraUpdate().bounds.getLatNorth(), DELTA);

        // Drawing again replaces what was drawn.
        ((MapboxView) maps.findViewById(R.id.mapView)).showViewModel(
                Collections.singletonList((Hotel) at(new Hotel("Ritz", "Paris"), 48.8681, 2.3292)), new ArrayList<Activite>());
        // The style is still the same object, and the stub Style refuses a source id that already
        // exists. Redrawing therefore has to remove the old sources before adding new ones.
        assertEquals("[Ritz 48.8681,2.3292]", names(style, "source-hotels").toString());
        assertEquals("[]", names(style, "source-activites").toString());
    }

    @Test
    public void mapIsRefusedOfflineWithoutStepOrWithoutAddress() {
        storeTrip("Vide", 0, 0);
        storeTrip("Sans adresse", 0, 1, new Hotel("Auberge", ""));
        DataTripActivity empty = DataTripActivityTest.open(0).get();
        shadowOf(empty).clickMenuItem(R.id.map);
        // The empty trip at position 0 is refused before any address or network check.
        assertEquals("Ajoutez au moins une étape pour afficher la carte", ShadowToast.getTextOfLatestToast());

        DataTripActivity withoutAddress = DataTripActivityTest.open(1).get();
        shadowOf(withoutAddress).clickMenuItem(R.id.map);
        assertEquals("Aucune étape n'a d'adresse", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) withoutAddress.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline. The trip still has no address, yet the offline toast is
        // the one shown, so connectivity is checked first.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(withoutAddress).clickMenuItem(R.id.map);
        assertEquals("Vous devez être connecté à Internet pour afficher la carte", ShadowToast.getTextOfLatestToast());
        // None of the three clicks started the map screen.
        assertNull(shadowOf(withoutAddress).getNextStartedActivity());
    }
}
