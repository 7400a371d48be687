/*
 * Shows a modal form for creating a new trip or editing an existing one, with a name field and an
 * optional date chosen in a separate date picker. A local calendar, shared by the click listeners,
 * holds the chosen date, and time 0 means no date. Confirming with a non-blank name either builds
 * a new Trip or writes the name and calendar into the given one, then passes it to the listener
 * and closes. A blank name leaves the dialog open and shows a warning toast.
 */
package com.norsalio.Trip;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norsalio.R;
import com.norsalio.Toolbox;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AddTripAlertDialog {

    /**
     * When trip is null the fields start empty; otherwise they are prefilled from it, and on
     * confirm that same object is updated and returned.
     */
    public static void showAddTripAlertDialog(@NonNull final Context context, @Nullable final Trip trip, @NonNull final Listener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_trip, null);

        final EditText nomVoyageEditText = dialogView.findViewById(R.id.dialog_add_trip_nom_voyage);
        final EditText dateEditText = dialogView.findViewById(R.id.dialog_add_trip_date);
        ImageButton clearDateImageButton = dialogView.findViewById(R.id.dialog_add_trip_clear_date);

        // Time 0 marks no date: the clear button resets to it, and showCalendar checks for it to
        // choose the picker's starting day.
        final Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(0);

        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar(context, dateEditText, calendar);
            }
        });

        clearDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateEditText.setText("");
                calendar.setTimeInMillis(0);
            }
        });

        if (trip != null) {
            nomVoyageEditText.setText(trip.getNom());

            // Met le curseur à la fin
            nomVoyageEditText.setSelection(nomVoyageEditText.getText().toString().length());

            if (trip.getCalendar() != null) {
                // Only the millis are copied into the local calendar, so picking a date does not
                // touch the trip's calendar before the user confirms.
                calendar.setTimeInMillis(trip.getCalendar().getTimeInMillis());
                dateEditText.setText(Toolbox.formatDate(trip.getCalendar()));
            }
        }


        // The positive button is given a null listener here; its real click handler is attached in
        // onShow below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.ajouter_un_voyage))
                .setMessage(context.getString(R.string.quel_nom_voulez_vous_donner_voyage))
                .setPositiveButton(context.getString(R.string.ok), null)
                .setNegativeButton(context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_input_add)
                .setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        // Le bouton positif ne ferme la boîte de dialogue que si le nom est renseigné
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The button can only be fetched once the dialog is shown. Replacing its click
                // listener also removes the automatic dismiss.
                Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name is trimmed, so a name of only spaces counts as empty.
                        String nom = nomVoyageEditText.getText().toString().trim();
                        if (nom.equals("")) {
                            Toolbox.displayWarningToast(context, context.getString(R.string.impossible_creer_voyage_sans_nom));
                        } else {
                            if (trip == null) {
                                listener.onAlertDialogDismiss(new Trip(nom, calendar));
                            } else {
                                trip.setNom(nom);
                                // The calendar is set even when no date was chosen, and then it
                                // holds time 0.
                                trip.setCalendar(calendar);
                                listener.onAlertDialogDismiss(trip);
                            }

                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });


        alertDialog.show();
    }

    /**
     * Opens the picker on the stored date, or on today when calendar holds time 0. The chosen day
     * is written into that same shared calendar and shown in editText.
     */
    private static void showCalendar(@NonNull Context context,final EditText editText, final Calendar calendar) {
        Calendar mCalendar;
        if (calendar.getTimeInMillis() != 0) {
            mCalendar = calendar;
        } else {
            mCalendar = Calendar.getInstance();
        }


        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Months are zero-based on both sides, so picker month 2 is stored as
                        // Calendar.MONTH 2, which is March. The hour and smaller fields keep
                        // whatever the calendar already held.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        editText.setText(Toolbox.formatDate(calendar));
                    }
                },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }


    public interface Listener {
        void onAlertDialogDismiss(@NonNull Trip trip);
    }

}
