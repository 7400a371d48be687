/*
 * Clickable row that shows an address and keeps its coordinates. A tap opens a dialog with two
 * choices, passed to the Listener so the host screen can launch search or manual entry. The host
 * then feeds the answer back through setAddress or setCarmenFeature. The text and the latLng field
 * are written together only in setAddress, and a clear button, shown while there is text, resets
 * both to null.
 */
package com.norsalio.Trip.management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.norsalio.R;

public class RowAddressSettingsView extends ConstraintLayout {

    private static final String TAG = "RowAddressSettingsView";

    private TextView textView;
    private ImageView imageView;
    private View clearAdresseButton;
    /**
     * Host callback. While it is null, picking a dialog item does nothing.
     */
    @Nullable
    private Listener listener;
    /**
     * Coordinates of the shown address; null when none were given or after clearing.
     */
    @Nullable
    private LatLng latLng;

    public interface Listener {
        void onSearchAddressRequested();
        void onEnterManuallyAddressRequested();
    }

    /**
     * Each constructor inflates the layout before reading attributes, because initAttributes needs
     * imageView from the inflated layout.
     */
    public RowAddressSettingsView(Context context) {
        super(context);
        initialize();
        initAttributes(null);
    }

    public RowAddressSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        initAttributes(attrs);
    }

    public RowAddressSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        initAttributes(attrs);
    }

    /**
     * Replaces the text and the coordinates together. The clear button is hidden for a null or
     * empty address, so setAddress(null, null) from the clear button hides it.
     */
    public void setAddress(@Nullable String address, @Nullable LatLng latLng) {
        textView.setText(address);
        this.latLng = latLng;
        if (address == null || address.isEmpty()) {
            clearAdresseButton.setVisibility(INVISIBLE);
        } else {
            clearAdresseButton.setVisibility(VISIBLE);
        }
    }

    public void setCarmenFeature(CarmenFeature carmenFeature) {
        LatLng latLng = null;
        // A feature with no center point gives a null LatLng, while its text is still used as the
        // address.
        Point point = carmenFeature.center();
        if (point != null) {
            latLng = new LatLng(point.latitude(), point.longitude());
        }
        setAddress(carmenFeature.text(), latLng);
    }

    @NonNull
    public String getAddress() {
        // Returns the trimmed text, so a cleared row gives "" rather than null, which is what the
        // add screens compare against.
        return textView.getText().toString().trim();
    }

    @Nullable
    public LatLng getLatLng() {
        return latLng;
    }

    public void setImage(@DrawableRes int imageRes) {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imageRes));
        imageView.setVisibility(VISIBLE);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_settings_address, this);
        // Padding
        int padding = (int) getContext().getResources().getDimension(R.dimen.default_padding);
        setPadding(padding, padding, padding, padding);
        imageView = findViewById(R.id.view_settings_address_image);
        textView = findViewById(R.id.view_settings_address_text);
        clearAdresseButton = findViewById(R.id.view_settings_address_clear);
        textView.setHint(getContext().getString(R.string.adresse));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item order matters: index 0 is search and index 1 is manual entry, matching the
                // which checks below.
                CharSequence[] actions = new CharSequence[]{getContext().getString(R.string.rechercher_adresse), getContext().getString(R.string.saisir_adresse_manuellement)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Not cancelable, so the back key or an outside tap does not close the dialog; the
                // user must pick an item or press Cancel.
                builder.setCancelable(false);
                builder.setTitle(getContext().getString(R.string.que_voulez_vous_faire));
                builder.setItems(actions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {
                            if (listener != null) {
                                listener.onSearchAddressRequested();
                            }
                        } else if(which == 1) {
                            if (listener != null) {
                                listener.onEnterManuallyAddressRequested();
                            }
                        }
                    }
                });
                // The negative button only dismisses the dialog.
                builder.setNegativeButton(getContext().getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                });
                builder.show();
            }
        });
        clearAdresseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops both the text and the coordinates and hides this button.
                setAddress(null, null);
            }
        });
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        TypedArray attributesArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsAddressView, 0, 0);
        try {
            // A value of -1 means the image was not set, so it stays as inflated.
            int imageRes = attributesArray.getResourceId(R.styleable.SettingsAddressView_settingsImage, -1);
            if (imageRes != -1) {
                setImage(imageRes);
            }
        } finally {
            attributesArray.recycle();
        }
    }
}
