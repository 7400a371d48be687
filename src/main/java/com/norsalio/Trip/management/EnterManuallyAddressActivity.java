/*
 * Form for typing a place name with its latitude and longitude by hand, returned as a result to
 * the screen that opened it. startActivityForResult prefills the name and, when given, the
 * coordinates. Validation checks that all three fields are filled in, builds a LatLng, and returns
 * it with the name under RESULT_NAME and RESULT_LATLNG, which the caller reads in its
 * onActivityResult.
 */
package com.norsalio.Trip.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.norsalio.R;
import com.norsalio.Toolbox;

/* EnterManuallyAddressActivity
 * Activité pour saisir l'addresse manuellement
 * Appel : AddActiviteActivity, AddHotelActivity
 * Appelle : aucun
 * Connexion base de données : non
 * API web : non
 */
public class EnterManuallyAddressActivity extends AppCompatActivity {

    /**
     * The input keys stay private, while the RESULT keys are public because callers read them from
     * the returned intent.
     */
    private static final String EXTRA_NAME = "EXTRA_NAME";
    private static final String EXTRA_LATLNG = "EXTRA_LATLNG";
    public static final String RESULT_NAME = "RESULT_NAME";
    public static final String RESULT_LATLNG = "RESULT_LATLNG";

    private RowEditTextSettingsView addressNameView;
    private RowLatLngSettingsView rowLatitude;
    private RowLatLngSettingsView rowLongitude;
    private RowValidateSettingsView validateSettingsView;

    /**
     * Package-private, so it is started only from this package. A null latLng leaves both
     * coordinate rows empty.
     */
    static void startActivityForResult(@NonNull Activity activity, int requestCode, @Nullable String addressName, @Nullable LatLng latLng) {
        Intent intent = new Intent(activity, EnterManuallyAddressActivity.class);
        intent.putExtra(EXTRA_NAME, addressName);
        intent.putExtra(EXTRA_LATLNG, latLng);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_manually_address);

        addressNameView = findViewById(R.id.activity_enter_manually_address_nom);
        rowLatitude = findViewById(R.id.activity_enter_manually_address_latitude);
        rowLongitude = findViewById(R.id.activity_enter_manually_address_longitude);
        validateSettingsView = findViewById(R.id.activity_enter_manually_address_validate);

        // Tells each coordinate row which axis it edits.
        rowLatitude.setType(RowLatLngSettingsView.Type.LATITUDE);
        rowLongitude.setType(RowLatLngSettingsView.Type.LONGITUDE);

        Intent intent = getIntent();
        addressNameView.setText(intent.getStringExtra(EXTRA_NAME));

        LatLng latLng = intent.getParcelableExtra(EXTRA_LATLNG);
        if(latLng != null) {
            // Coordinates are shown as plain double strings; for example, 48.8566 becomes
            // "48.8566".
            rowLatitude.setText(latLng.getLatitude() + "");
            rowLongitude.setText(latLng.getLongitude() + "");
        }

        validateSettingsView.setListener(new RowValidateSettingsView.Listener() {
            @Override
            public void onValidate() {
                String addressName =  addressNameView.getText().trim();
                String latitude = rowLatitude.getText().trim();
                String longitude = rowLongitude.getText().trim();

                // All three fields must be non-blank after trimming; otherwise a warning is shown
                // and the screen stays open.
                if(addressName.isEmpty() || latitude.isEmpty() || longitude.isEmpty() ) {
                    Toolbox.displayWarningToast(EnterManuallyAddressActivity.this, getString(R.string.tous_les_champs_doivent_etre_rempli));
                } else {
                    // The trimmed texts are parsed as doubles to build the LatLng sent back.
                    LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_NAME, addressName);
                    intent.putExtra(RESULT_LATLNG, latLng);
                    // The caller checks RESULT_OK before reading the extras. Cancelling finishes
                    // without setting a result, so Android reports it as RESULT_CANCELED.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }
}
