/*
 * Full-screen map of one trip. startActivity packs the trip name and the hotel and activity lists
 * into the Intent. onCreate reads them back, titles the screen, and hands them to MapboxView once
 * the view's style is ready. A progress bar stays visible until the view reports that it has drawn
 * everything, a menu item re-centres the camera, and each lifecycle callback is forwarded to the
 * map view.
 */
package com.norsalio.maps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.mapbox.mapboxsdk.Mapbox;
import com.norsalio.R;
import com.norsalio.Trip.Activite;
import com.norsalio.Trip.Hotel;

import java.util.ArrayList;

public class MapsActivity extends AppCompatActivity {
    private static final String TAG = "MapsActivity";

    private static final String EXTRA_TRIP_NAME = "EXTRA_TRIP_NAME";
    private static final String EXTRA_HOTELS = "EXTRA_HOTELS";
    private static final String EXTRA_ACTIVITES = "EXTRA_ACTIVITES";

    private MapboxView mapboxView;
    private ProgressBar progressBar;

    /**
     * The lists go in as parcelable array extras, so Hotel and Activite must be Parcelable, and
     * these keys must match the ones read in onCreate.
     */
    public static void startActivity(@NonNull Context context, @NonNull String tripName, @NonNull ArrayList<Hotel> hotels, @NonNull ArrayList<Activite> activites) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(EXTRA_TRIP_NAME, tripName);
        intent.putParcelableArrayListExtra(EXTRA_HOTELS, hotels);
        intent.putParcelableArrayListExtra(EXTRA_ACTIVITES, activites);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox is initialised with the access token before the layout inflates the MapView,
        // which needs that instance to exist.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        setContentView(R.layout.activity_maps);
        final String tripName = getIntent().getStringExtra(EXTRA_TRIP_NAME);
        final ArrayList<Hotel> hotels = getIntent().getParcelableArrayListExtra(EXTRA_HOTELS);
        final ArrayList<Activite> activites = getIntent().getParcelableArrayListExtra(EXTRA_ACTIVITES);

        setTitle(tripName);

        mapboxView = findViewById(R.id.mapView);

        progressBar = findViewById(R.id.activity_maps_progress_bar);

        // The listener is attached before mapboxView.onCreate, which starts the map loading that
        // later calls requestDataTrips. The hotel and activity lists from the Intent are captured
        // here.
        mapboxView.setListener(new MapboxView.Listener() {
            @Override
            public void requestDataTrips() {
                mapboxView.showViewModel(hotels, activites);
            }

            @Override
            public void onMapReady() {
                progressBar.setVisibility(View.GONE);
            }
        });

        mapboxView.onCreate(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Re-frames the camera on every drawn place, and does nothing until coordinates have
            // been found.
            case R.id.recentrer:
                mapboxView.zoomOnAllCoords();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /*
     * These MUST be called to make the MapView work properly
     */

    @Override
    public void onResume() {
        super.onResume();
        mapboxView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapboxView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapboxView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapboxView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapboxView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapboxView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its own state across recreation; it gets the same Bundle back
        // through mapboxView.onCreate.
        mapboxView.onSaveInstanceState(outState);
    }
}
