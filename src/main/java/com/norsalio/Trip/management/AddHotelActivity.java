/*
 * Lets the user create or edit one hotel of a trip, with only a name and an address, and stores it
 * through DatabaseHelper. startActivity passes a trip id and an optional Hotel. onCreate edits
 * that Hotel, or builds an empty one bound to the trip, and fills the rows. The address row hands
 * off to the search or manual entry screens, and onActivityResult puts their answer back in the
 * row. On validation the rows are copied into dataTrip, which is inserted or updated, and the
 * screen finishes.
 */
package com.norsalio.Trip.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.norsalio.Database.DatabaseHelper;
import com.norsalio.R;
import com.norsalio.Toolbox;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;

public class AddHotelActivity extends AppCompatActivity {
    private static final String TAG = "AddHotelActivity";

    /**
     * Codes that onActivityResult uses to match a result to its sub-screen: 100 for search, 101
     * for manual entry.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 100;
    private static final int REQUEST_CODE_MANUAL_ADDRESS = 101;

    /**
     * Intent keys written by startActivity and read back in onCreate.
     */
    private static final String EXTRA_TRIP_ID = "extraTripId";
    private static final String EXTRA_DATATRIP = "extraDataTrip";

    private RowEditTextSettingsView nameSettingsView;
    private RowAddressSettingsView addressSettingsView;
    private RowValidateSettingsView validateSettingsView;

    /**
     * Trip id from the intent, or -1 if missing; it is set on a new Hotel so that it belongs to
     * the trip.
     */
    private long tripId;
    /**
     * Hotel under edit. It only changes in setDatasToDataTrip, so leaving without validating keeps
     * it as received.
     */
    private Hotel dataTrip = null;

    public static void startActivity(@NonNull Context context, long tripId, @Nullable Hotel dataTripToUpdate) {
        Intent intent = new Intent(context, AddHotelActivity.class);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        intent.putExtra(EXTRA_DATATRIP, dataTripToUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hotel);

        nameSettingsView = findViewById(R.id.activity_add_hotel_name);
        addressSettingsView = findViewById(R.id.activity_add_hotel_address);
        validateSettingsView = findViewById(R.id.activity_add_hotel_validate);

        Intent intent = getIntent();
        if (intent != null) {
            tripId = intent.getLongExtra(EXTRA_TRIP_ID, -1);
            dataTrip = intent.getParcelableExtra(EXTRA_DATATRIP);
            // A missing hotel extra means add mode: an empty Hotel bound to the trip and the add
            // title. Otherwise it is edit mode with the modify title.
            if (dataTrip == null) {
                dataTrip = new Hotel("","");
                dataTrip.setTripId(tripId);
                setTitle(R.string.ajouter_un_hotel);
            } else {
                setTitle(R.string.modifier_un_hotel);
            }
        }
        showHotel(dataTrip);

        // Test validation
        validateSettingsView.setListener(new RowValidateSettingsView.Listener() {
            @Override
            public void onValidate() {
                String adresse = addressSettingsView.getAddress();
                String nom = nameSettingsView.getText();
                // Saving is blocked only when both fields are blank. For example, a name with an
                // empty address still passes.
                if(adresse.equals("") && nom.equals("")) {
                    Toolbox.displayWarningToast(AddHotelActivity.this, getString(R.string.formulaire_invalide));
                } else {
                    //Enregistrement de l'hôtel dans la base de donnée

                    setDatasToDataTrip();
                    // An id of -1 means the hotel has not been stored yet, so it is added; any
                    // other id is updated in place.
                    if(dataTrip.getId() == -1)
                        DatabaseHelper.addDataTrip(dataTrip);
                    else
                        DatabaseHelper.updateDataTrip(dataTrip);
                    finish();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        addressSettingsView.setListener(new RowAddressSettingsView.Listener() {
            @Override
            public void onSearchAddressRequested() {
                SearchAddressActivity.startActivityForResult(AddHotelActivity.this, REQUEST_CODE_AUTOCOMPLETE);
            }

            @Override
            public void onEnterManuallyAddressRequested() {
                // The manual form starts from the current address, or from the hotel name when the
                // address is empty, along with the current coordinates, which may be null.
                String adresseName = addressSettingsView.getAddress();
                if (adresseName.isEmpty()) {
                    adresseName = nameSettingsView.getText();
                }
                EnterManuallyAddressActivity.startActivityForResult(AddHotelActivity.this, REQUEST_CODE_MANUAL_ADDRESS, adresseName, addressSettingsView.getLatLng());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled sub-screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
                CarmenFeature carmenFeature = PlaceAutocomplete.getPlace(data);
                addressSettingsView.setCarmenFeature(carmenFeature);
            } else if (requestCode == REQUEST_CODE_MANUAL_ADDRESS) {
                String name = data.getStringExtra(EnterManuallyAddressActivity.RESULT_NAME);
                LatLng latLng = data.getParcelableExtra(EnterManuallyAddressActivity.RESULT_LATLNG);
                addressSettingsView.setAddress(name, latLng);
            }
        }
    }

    /**
     * Accepts the wider DataTrip type and reads only the name, address and coordinates.
     */
    private void showHotel(@NonNull DataTrip dataTrip) {
        nameSettingsView.setText(dataTrip.getNom());
        nameSettingsView.setSelection(nameSettingsView.getText().length());
        addressSettingsView.setAddress(dataTrip.getAdresse(), dataTrip.getLatLng());
    }

    /**
     * Writes the trimmed name, the address and the coordinates into dataTrip right before it is
     * saved.
     */
    private void setDatasToDataTrip() {
        String nom = nameSettingsView.getText();
        dataTrip.setNom(nom);
        dataTrip.setAdresse(addressSettingsView.getAddress());
        dataTrip.setLatLng(addressSettingsView.getLatLng());
    }
}
