/*
 * Lets the user search for a place by text and returns the chosen one to the calling activity.
 * Pressing the keyboard's search action sends the trimmed text to the Mapbox geocoding API. The
 * asynchronous answer refills both the features list and the list adapter. Tapping a row returns
 * that row's feature as JSON with RESULT_OK and closes the screen. Because the features list and
 * the adapter are kept in the same order, a row's position is also its index into features.
 */
package com.norsalio.Trip.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.mapboxsdk.plugins.places.common.PlaceConstants;
import com.norsalio.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* SearchAddressActivity
 * Activité pour rechercher une adresse
 * Appel : AddActiviteActivity, AddHotelActivity
 * Appelle : aucun
 * Connexion base de données : non
 * API web : geocoding Mapbox
 */
public class SearchAddressActivity extends AppCompatActivity {
    private static final String TAG = "SearchAddressActivity";

    /**
     * Parallel to placeNamesAdapter: entry i is the feature whose placeName is shown in row i.
     */
    private final List<CarmenFeature> features = new ArrayList<>();
    private ArrayAdapter<String> placeNamesAdapter;

    /**
     * The chosen place comes back as RESULT_OK, read with PlaceAutocomplete.getPlace.
     */
    static void startActivityForResult(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchAddressActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        setTitle(R.string.rechercher_adresse);

        final EditText queryEditText = findViewById(R.id.activity_search_address_query);
        ListView resultsListView = findViewById(R.id.activity_search_address_results);

        placeNamesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        resultsListView.setAdapter(placeNamesAdapter);

        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the default handling for them still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(queryEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // features.get(position) relies on both lists being filled together. The feature
                // is turned into JSON so it can travel in the result Intent as a string.
                intent.putExtra(PlaceConstants.RETURNING_CARMEN_FEATURE, features.get(position).toJson());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void search(@NonNull String query) {
        // An empty query, including one that was only spaces before trimming, makes no network
        // call and leaves the previous results on screen.
        if (query.isEmpty()) {
            return;
        }
        // The access token and base URL come from string resources.
        MapboxGeocoding mapboxGeocoding = MapboxGeocoding.builder()
                .accessToken(getString(R.string.mapbox_access_token))
                .baseUrl(getString(R.string.geocoding_base_url))
                .query(query)
                .build();
        mapboxGeocoding.enqueueCall(new Callback<GeocodingResponse>() {
            @Override
            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                // Both lists are cleared before refilling so they stay aligned; a response without
                // a body therefore leaves the list empty.
                features.clear();
                placeNamesAdapter.clear();
                if (response.body() != null) {
                    for (CarmenFeature feature : response.body().features()) {
                        features.add(feature);
                        placeNamesAdapter.add(feature.placeName());
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                // On failure only a log entry is written, and the previous results stay on screen.
                Log.e(TAG, "Geocoding failed", throwable);
            }
        });
    }
}
