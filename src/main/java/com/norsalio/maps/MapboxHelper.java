/*
 * Resolves map coordinates for a list of trip items and reports them once to a Listener, sorted by
 * each item's position. An item is geocoded through the Mapbox Geocoding API only when it has an
 * address and no stored LatLng. A Counter starts at the list size and is decremented once per
 * item, whether the item uses its stored value, is geocoded, finds no match or fails. The call
 * that brings the Counter to zero sorts and delivers the shared result list. Geocoded coordinates
 * are also set on the item and saved through DatabaseHelper, so later calls reuse them instead of
 * requesting again.
 */
package com.norsalio.maps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.norsalio.Database.DatabaseHelper;
import com.norsalio.R;
import com.norsalio.Trip.DataTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper that transforms an address (DataTrip#getAdresse()) into a real location (LatLng).
 */

class MapboxHelper {
    private static final String TAG = "MapboxHelper";

    public interface Listener {
        void onCoordinatesReady(@NonNull List<Pair<DataTrip, LatLng>> coords);
    }

    /**
     * Mutable holder for the remaining-items count, needed because the anonymous callbacks can
     * only capture final locals.
     */
    private static class Counter {
        private int count;

        private Counter(int count) {
            this.count = count;
        }

        private void decrement() {
            count--;
        }

        private void increment() {
            count++;
        }
    }

    // Request LatLng for each dataTripList; the listener receives the list ordered by position
    public static void requestLatLng(@NonNull Context context, @NonNull List<? extends DataTrip> dataTripList, @NonNull Listener listener) {
        // With no items, no decrement would ever reach zero, so the listener is called at once
        // with an empty list.
        if (dataTripList.isEmpty()) {
            listener.onCoordinatesReady(new ArrayList<Pair<DataTrip, LatLng>>());
        } else {
            final List<Pair<DataTrip, LatLng>> coordsWithIndex = new ArrayList<>();

            final Counter coordsRemaining = new Counter(dataTripList.size());
            for (final DataTrip dataTrip : dataTripList) {
                String adresse = dataTrip.getAdresse();
                // Example with three items in order: one stored, one geocoded, and one with
                // neither. The loop brings the counter from 3 down to 1 synchronously, and the
                // network callback brings it to 0 and delivers a list of at most two pairs.
                if (adresse != null && !adresse.isEmpty() && dataTrip.getLatLng() == null) {
                    MapboxGeocoding mapboxGeocoding = MapboxGeocoding.builder()
                            .accessToken(context.getString(R.string.mapbox_access_token))
                            .baseUrl(context.getString(R.string.geocoding_base_url))
                            .query(adresse)
                            .build();
                    mapboxGeocoding.enqueueCall(new Callback<GeocodingResponse>() {
                        @Override
                        public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                            // An error status, e.g. a refused token, comes with no body: it
                            // counts as no result.
                            GeocodingResponse body = response.body();
                            List<CarmenFeature> results = body != null ? body.features() : Collections.<CarmenFeature>emptyList();

                            if (results.size() > 0) {
                                // Take the first result
                                Point point = results.get(0).center();
                                Log.d(TAG, "onResponse: " + point.toString());
                                // Latitude and longitude are read from the Point by name, so its
                                // longitude-first storage order does not matter here.
                                LatLng latLng = new LatLng(point.latitude(), point.longitude());

                                coordsWithIndex.add(new Pair<>(dataTrip, latLng));

                                coordsRemaining.decrement();

                                // We have retrieved all the locations, notify the caller
                                if (coordsRemaining.count == 0) {
                                    onCoordinateWithIndexReady(coordsWithIndex, listener);
                                }


                                // Save the LatLng into the db object
                                dataTrip.setLatLng(latLng);
                                DatabaseHelper.updateDataTrip(dataTrip);
                            } else {
                                Log.d(TAG, "onResponse: No result found");
                                coordsRemaining.decrement();

                                if (coordsRemaining.count == 0) {
                                    onCoordinateWithIndexReady(coordsWithIndex, listener);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                            throwable.printStackTrace();
                            coordsRemaining.decrement();

                            if (coordsRemaining.count == 0) {
                                onCoordinateWithIndexReady(coordsWithIndex, listener);
                            }
                        }
                    });
                } else {
                    // An item with neither an address nor a stored LatLng is counted but left out
                    // of the result, so the list can be shorter than the input.
                    LatLng latLng = dataTrip.getLatLng();
                    if (latLng != null) {
                        coordsWithIndex.add(new Pair<>(dataTrip, latLng));
                    }
                    coordsRemaining.decrement();

                    // We have retrieved all the locations, notify the caller
                    if (coordsRemaining.count == 0) {
                        onCoordinateWithIndexReady(coordsWithIndex, listener);
                    }
                }
            }
        }
    }

    /**
     * Sorts in place by DataTrip#getPosition ascending before handing the list over. Items with
     * equal positions compare as equal, and Collections.sort is stable, so they keep their arrival
     * order; for geocoded items that is the order the responses came back.
     */
    private static void onCoordinateWithIndexReady(@NonNull List<Pair<DataTrip, LatLng>> coordsWithIndex, @NonNull Listener listener) {
        // Order the list by position
        Collections.sort(coordsWithIndex, new Comparator<Pair<DataTrip, LatLng>>() {
            @Override
            public int compare(Pair<DataTrip, LatLng> o1, Pair<DataTrip, LatLng> o2) {
                return o1.first.getPosition() < o2.first.getPosition() ? -1 :
                        o1.first.getPosition() > o2.first.getPosition() ? 1 : 0;
            }
        });

        listener.onCoordinatesReady(coordsWithIndex);
    }


}
