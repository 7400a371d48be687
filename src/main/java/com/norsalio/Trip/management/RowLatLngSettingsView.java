/*
 * Lets the user edit one latitude or longitude value in a settings row. Tapping opens a dialog
 * with a signed-decimal field prefilled from the row's text. The OK button copies the input back
 * and closes the dialog only when checkValideCoord accepts it. setType chooses which range the
 * check applies, so it must be called before the user confirms a non-blank value.
 */
package com.norsalio.Trip.management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norsalio.R;
import com.norsalio.Toolbox;

public class RowLatLngSettingsView extends RowEditTextSettingsView {
    public enum Type {
        LATITUDE, LONGITUDE
    }

    /**
     * Selects the range checked in checkValideCoord. It stays null until setType is called, and a
     * switch on a null enum throws NullPointerException, so confirming a non-blank entry before
     * setType would throw.
     */
    private Type type;

    public RowLatLngSettingsView(Context context) {
        super(context);
    }

    public RowLatLngSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowLatLngSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(@NonNull Type type) {
        this.type = type;
    }

    @Override
    protected void showEditTextDialog() {
        final EditText input = new EditText(getContext());

        // Make the EditText accept signed decimal numbers
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefill with the current value so the user edits it rather than retyping it.
        input.setText(textView.getText());
        input.setSelection(textView.getText().toString().length()); // Set the cursor at the end
        input.requestFocus();

        // Ask to display the keyboard once the EditText is displayed
        input.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(input);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(input)
                .setTitle(hint)
                .setPositiveButton(R.string.ok, null) // Set listener to null for the moment, it is replaced in the OnShowListener
                .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // The positive button's real listener is attached in onShow, once the dialog's buttons
        // exist. A listener set straight on the button, unlike one given to the builder, does not
        // dismiss the dialog by itself, so an invalid value leaves the dialog open for correction.
        final AlertDialog editTextAlertDialog = builder.create();
        editTextAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button buttonPositive = editTextAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On rejection, checkValideCoord has already shown an error toast, so
                        // nothing more is done here and the dialog stays open.
                        if (checkValideCoord(input.getText().toString())) {
                            // Set the typed-in text to the TextView
                            textView.setText(input.getText());
                            editTextAlertDialog.dismiss();
                        }
                    }
                });
            }
        });
        editTextAlertDialog.show();
    }

    /**
     * Blank or whitespace-only input is accepted, so the value can be cleared. Otherwise the text
     * must parse as a double within [-90, 90] for LATITUDE or [-180, 180] for LONGITUDE, bounds
     * included. For example, "91" fails as a latitude but passes as a longitude. "NaN" parses but
     * fails both ranges, because every comparison with NaN is false. Each rejection shows a toast
     * naming the coordinate kind.
     */
    private boolean checkValideCoord(@NonNull String input) {
        boolean isValide;
        if (input.trim().equals("")) {
            isValide = true;
        } else {
            isValide = false;
            switch (type) {
                case LATITUDE:
                    try {
                        double lat = Double.parseDouble(input);
                        if (lat >= -90 && lat <= 90) {
                            isValide = true;
                        }
                    } catch (NumberFormatException e) {
                        // Not a double: do nothing
                    }
                    if (!isValide) {
                        Toolbox.displayErrorToast(getContext(), getContext().getString(R.string.incorrect_value_latitude));
                    }
                    break;

                case LONGITUDE:
                    try {
                        double lon = Double.parseDouble(input);
                        if (lon >= -180 && lon <= 180) {
                            isValide = true;
                        }
                    } catch (NumberFormatException e) {
                        // Not a double: do nothing
                    }
                    if (!isValide) {
                        Toolbox.displayErrorToast(getContext(), getContext().getString(R.string.incorrect_value_longitude));
                    }
                    break;
            }
        }
        return isValide;
    }
}
