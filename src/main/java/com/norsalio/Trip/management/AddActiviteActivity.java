/*
 * Lets the user create or edit one activity of a trip and saves it through DatabaseHelper.
 * startActivity puts a trip id and an optional Activite in the intent. onCreate edits that
 * Activite, or builds an empty one tied to the trip, and shows its fields in the rows. Tapping the
 * address row opens either the search screen or the manual entry screen for a result, and
 * onActivityResult writes the answer back into the row. Only on validation are the row values
 * copied into dataTrip, which is then added or updated before the screen closes.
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
import com.norsalio.Trip.Activite;

/* AddActiviteActivity
 * Activité pour l'ajout d'une activité
 * Appelle : SearchAddressActivity, EnterManuallyAddressActivity
 * Connexion base de données : oui
 */
public class AddActiviteActivity extends AppCompatActivity {
    private static final String TAG = "AddActiviteActivity";

    /**
     * Request codes let onActivityResult tell which sub-screen is answering: 100 for search, 101
     * for manual entry.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 100;
    private static final int REQUEST_CODE_MANUAL_ADDRESS = 101;
    private static final String EXTRA_TRIP_ID = "extraTripId";
    private static final String EXTRA_DATATRIP = "extraDataTrip";

    private RowEditTextSettingsView nameSettingsView;
    private RowAddressSettingsView addressSettingsView;
    private RowValidateSettingsView validateSettingsView;
    private RowEditTextSettingsView descriptionSettingsView;

    /**
     * Trip id read from the intent, or -1 when the extra is absent; it is copied into a new
     * Activite so the record is linked to its trip.
     */
    private long tripId;
    /**
     * The activity being edited. Row edits reach it only through setDatasToDataTrip at validation,
     * so cancelling leaves it untouched.
     */
    private Activite dataTrip = null;

    public static void startActivity(@NonNull Context context, long tripId, @Nullable Activite dataTripToUpdate) {
        Intent intent = new Intent(context, AddActiviteActivity.class);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        // A null dataTripToUpdate puts no activity in the intent, and onCreate reads that as add
        // mode.
        intent.putExtra(EXTRA_DATATRIP, dataTripToUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activite);

        nameSettingsView = findViewById(R.id.activity_add_activite_name);
        addressSettingsView = findViewById(R.id.activity_add_activite_address);
        validateSettingsView = findViewById(R.id.activity_add_activite_validate);
        descriptionSettingsView = findViewById(R.id.activity_add_activite_description);

        Intent intent = getIntent();
        if (intent != null) {
            tripId = intent.getLongExtra(EXTRA_TRIP_ID, -1);
            dataTrip = intent.getParcelableExtra(EXTRA_DATATRIP);
            // With no activity passed, an empty Activite tied to the trip is created and the title
            // says add. Otherwise the passed one is edited and the title says modify.
            if (dataTrip == null) {
                dataTrip = new Activite("","", "");
                dataTrip.setTripId(tripId);
                setTitle(R.string.ajouter_une_activite);
            } else {
                setTitle(R.string.modifier_une_activite);
            }
        }
        // Affichage des données de l'activité
        showActivite(dataTrip);

        // Test validation
        validateSettingsView.setListener(new RowValidateSettingsView.Listener() {
            @Override
            public void onValidate() {
                String adresse = addressSettingsView.getAddress();
                String nom = nameSettingsView.getText();
                // The form is rejected only when both the address and the name are empty after
                // trimming. For example, the name "Louvre" with no address is accepted.
                if(adresse.equals("") && nom.equals("")) {
                    Toolbox.displayWarningToast(AddActiviteActivity.this, getString(R.string.formulaire_invalide));
                } else {
                     //Enregistrement de l'activité dans la base de donnée
                    setDatasToDataTrip();
                    // An id of -1 is treated as a record that is not yet stored, so it is
                    // inserted. Any other id updates the existing row.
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
                SearchAddressActivity.startActivityForResult(AddActiviteActivity.this, REQUEST_CODE_AUTOCOMPLETE);
            }

            @Override
            public void onEnterManuallyAddressRequested() {
                // Prefills the manual form with the current address, or with the name when no
                // address is set. For example, an empty address with the name "Louvre" sends
                // "Louvre". The current coordinates, possibly null, are passed too.
                String adresseName = addressSettingsView.getAddress();
                if (adresseName.isEmpty()) {
                    adresseName = nameSettingsView.getText();
                }
                EnterManuallyAddressActivity.startActivityForResult(AddActiviteActivity.this, REQUEST_CODE_MANUAL_ADDRESS, adresseName, addressSettingsView.getLatLng());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of a sub-screen, leave the address row
        // unchanged.
        if (resultCode == RESULT_OK) {
            // entre par l'autocompletion de mapbox
            if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
                // The search result is read as a Mapbox place, and the row takes its text and
                // center point.
                CarmenFeature carmenFeature = PlaceAutocomplete.getPlace(data);
                addressSettingsView.setCarmenFeature(carmenFeature);
            // entre par le formulaire avec le nom et la latitude/longitude
            } else if (requestCode == REQUEST_CODE_MANUAL_ADDRESS) {
                String name = data.getStringExtra(EnterManuallyAddressActivity.RESULT_NAME);
                LatLng latLng = data.getParcelableExtra(EnterManuallyAddressActivity.RESULT_LATLNG);
                addressSettingsView.setAddress(name, latLng);
            }
        }
    }

    private void showActivite(@NonNull Activite dataTrip) {
        nameSettingsView.setText(dataTrip.getNom());
        nameSettingsView.setSelection(nameSettingsView.getText().length());
        addressSettingsView.setAddress(dataTrip.getAdresse(), dataTrip.getLatLng());
        descriptionSettingsView.setText(dataTrip.getDescription());
    }

    /**
     * Copies the trimmed row values into dataTrip, overwriting name, description, address and
     * coordinates; it runs just before saving.
     */
    private void setDatasToDataTrip() {
        String nom = nameSettingsView.getText();
        String description = descriptionSettingsView.getText();
        dataTrip.setNom(nom);
        dataTrip.setDescription(description);
        dataTrip.setAdresse(addressSettingsView.getAddress());
        dataTrip.setLatLng(addressSettingsView.getLatLng());
    }
}
