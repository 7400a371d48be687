/*
 * Robolectric tests of the screen that lists a trip's steps: opening it, adding hotels and
 * activities, editing steps, reordering and deleting with undo, the go button and sharing. Trips
 * are stored beforehand with storeTrip: its second argument is a start time (0 for none), the
 * third is the list position, and the steps follow. Each test drives the screen from the app's
 * start screen and checks both the rows shown and the stored steps. steps renders the stored steps
 * as nom@position in stored order, for example "[Temple@0, Auberge@1]".
 */
package com.norsalio;

import static com.norsalio.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.TextView;

import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.Trip;
import com.norsalio.Trip.management.AddActiviteActivity;
import com.norsalio.Trip.management.AddHotelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTripActivityTest {

    /**
     * Starts the app and taps the trip's row.
     */
    static ActivityController<DataTripActivity> open(int position) {
        // The trip is opened from a freshly started main screen, so position is the trip's list
        // index, not its id.
        MainActivity app = startApp().get();
        row((RecyclerView) app.findViewById(R.id.recycler_view_trip), position).itemView.performClick();
        return next(app, DataTripActivity.class);
    }

    private static String steps(Trip trip) {
        List<String> names = new ArrayList<>();
        for (DataTrip step : stored(trip)) {
            // nom@position pairs make both the order and the stored positions visible in one
            // string comparison.
            names.add(step.getNom() + "@" + step.getPosition());
        }
        return names.toString();
    }

    private static String shown(DataTripActivity activity, int position, int id) {
        return ((TextView) row(list(activity), position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(DataTripActivity activity) {
        return activity.findViewById(R.id.recycler_view_datatrip);
    }

    /**
     * The add button opens a choice dialog. As the tests below use it, the positive button leads
     * to AddHotelActivity and the negative button to AddActiviteActivity.
     */
    private static void addStep(DataTripActivity activity, int button) {
        activity.findViewById(R.id.fab_add_datatrip).performClick();
        idle();
        click(dialog(), button);
    }

    @Test
    public void openTripListsItsStepsInStoredOrder() {
        storeTrip("Islande", 0, 0);
        storeTrip("Japon", 0, 1, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", "Cerfs"),
                new Hotel("Auberge", "Osaka"));

        // Islande is stored at position 0, so position 1 opens Japon.
        DataTripActivity activity = open(1).get();

        assertEquals("Japon", activity.getTitle().toString());
        // Steps of both kinds appear in stored order; row 1 is the activity, and it shows its
        // description.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("Ryokan", shown(activity, 0, R.id.titre));
        assertEquals("Cerfs", shown(activity, 1, R.id.description));
        assertEquals("Osaka", shown(activity, 2, R.id.adresse));
        // The help arrow is hidden because the trip has steps; openEmptyTripShowsHelp checks the
        // opposite case.
        assertEquals(View.GONE, activity.findViewById(R.id.arrow_tuto).getVisibility());
    }

    @Test
    public void openEmptyTripShowsHelp() {
        storeTrip("Islande", 0, 0);

        DataTripActivity activity = open(0).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow_tuto).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_ajouter_etape).getVisibility());
    }

    @Test
    public void addHotelRefusesEmptyFormThenStoresItAtTheEnd() {
        Trip japon = storeTrip("Japon", 0, 0, new Activite("Temple", "Nara", ""));
        ActivityController<DataTripActivity> trip = open(0);

        addStep(trip.get(), DialogInterface.BUTTON_POSITIVE);
        AddHotelActivity form = next(trip.get(), AddHotelActivity.class).get();
        assertEquals("Ajouter un hôtel", form.getTitle().toString());
        assertEquals("Nom", ((TextView) form.findViewById(R.id.view_settings_edit_text_text)).getHint().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_settings_edit_text_image).getVisibility());
        // Neither nom nor adresse is filled, so the form refuses to save and stays open.
        form.findViewById(R.id.view_settings_validate_ok).performClick();
        assertEquals("Renseignez au moins un nom ou une adresse", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form.findViewById(R.id.activity_add_hotel_name), "Auberge");
        form.findViewById(R.id.view_settings_validate_ok).performClick();
        assertTrue(form.isFinishing());
        comeBack(trip);

        // The new hotel is stored after the single existing step, at position 1.
        assertEquals("[Temple@0, Auberge@1]", steps(japon));
        assertEquals("Auberge", shown(trip.get(), 1, R.id.titre));

        addStep(trip.get(), DialogInterface.BUTTON_POSITIVE);
        form = next(trip.get(), AddHotelActivity.class).get();
        type(form.findViewById(R.id.activity_add_hotel_name), "Refuge");
        // Cancel closes the form without storing anything, so the stored steps are unchanged.
        form.findViewById(R.id.view_settings_validate_annuler).performClick();
        assertTrue(form.isFinishing());
        assertEquals("[Temple@0, Auberge@1]", steps(japon));
    }

    @Test
    public void addActivityStoresItsDescription() {
        Trip japon = storeTrip("Japon", 0, 0, new Hotel("Ryokan", "Tokyo"));
        ActivityController<DataTripActivity> trip = open(0);

        // The negative button picks the activity form.
        addStep(trip.get(), DialogInterface.BUTTON_NEGATIVE);
        AddActiviteActivity form = next(trip.get(), AddActiviteActivity.class).get();
        assertEquals("Ajouter une activité", form.getTitle().toString());
        type(form.findViewById(R.id.activity_add_activite_name), "Temple");
        type(form.findViewById(R.id.activity_add_activite_description), "Cerfs");
        form.findViewById(R.id.view_settings_validate_ok).performClick();
        comeBack(trip);

        assertEquals("[Ryokan@0, Temple@1]", steps(japon));
        // The description is both stored and shown on the row.
        assertEquals("Cerfs", ((Activite) stored(japon).get(1)).getDescription());
        assertEquals("Cerfs", shown(trip.get(), 1, R.id.description));
    }

    @Test
    public void editStepUpdatesTheSameRow() {
        Trip japon = storeTrip("Japon", 0, 0, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", "Cerfs"));
        ActivityController<DataTripActivity> trip = open(0);

        // Each row's edit button opens the form that matches the step's kind, titled for editing
        // and filled with the step's current values.
        row(list(trip.get()), 0).itemView.findViewById(R.id.edit).performClick();
        AddHotelActivity hotelForm = next(trip.get(), AddHotelActivity.class).get();
        assertEquals("Modifier un hôtel", hotelForm.getTitle().toString());
        assertEquals("Tokyo", ((TextView) hotelForm.findViewById(R.id.view_settings_address_text)).getText().toString());
        type(hotelForm.findViewById(R.id.activity_add_hotel_name), "Ryokan Sakura");
        hotelForm.findViewById(R.id.view_settings_validate_ok).performClick();
        comeBack(trip);

        row(list(trip.get()), 1).itemView.findViewById(R.id.edit).performClick();
        AddActiviteActivity activityForm = next(trip.get(), AddActiviteActivity.class).get();
        assertEquals("Modifier une activité", activityForm.getTitle().toString());
        type(activityForm.findViewById(R.id.activity_add_activite_description), "Cerfs et pagode");
        activityForm.findViewById(R.id.view_settings_validate_ok).performClick();
        comeBack(trip);

        // Edits change the existing rows in place: positions stay 0 and 1 and no step is added.
        assertEquals("[Ryokan Sakura@0, Temple@1]", steps(japon));
        assertEquals("Cerfs et pagode", ((Activite) stored(japon).get(1)).getDescription());
        assertEquals("Ryokan Sakura", shown(trip.get(), 0, R.id.titre));
    }

    @Test
    public void dragThenSwipeWithUndoKeepsStoredPositions() throws Exception {
        Trip japon = storeTrip("Japon", 0, 0, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", ""),
                new Hotel("Auberge", "Osaka"));
        DataTripActivity activity = open(0).get();

        // Moving row 0 down one place swaps the first two steps, and every stored position is
        // rewritten to its new list index.
        dragDown(list(activity), 0);
        assertEquals("[Temple@0, Ryokan@1, Auberge@2]", steps(japon));

        // Swiping row 1 removes Ryokan from the store, and Auberge moves up to position 1.
        swipe(list(activity), 1);
        assertEquals("[Temple@0, Auberge@1]", steps(japon));
        // The snackbar's undo puts Ryokan back at its former position 1 and shifts Auberge back to
        // 2.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();

        assertEquals("[Temple@0, Ryokan@1, Auberge@2]", steps(japon));
        assertEquals("Ryokan", shown(activity, 1, R.id.titre));
    }

    @Test
    public void goButtonShowsForAStepWithAnAddressAndOpensIt() {
        storeTrip("Japon", 0, 0, new Activite("Temple", "", ""), new Hotel("Ryokan", "Tokyo"));
        DataTripActivity activity = open(0).get();
        View withoutAddress = row(list(activity), 0).itemView;
        View withAddress = row(list(activity), 1).itemView;

        // Tapping a row shows its go button only when the step's adresse is not empty.
        withoutAddress.performClick();
        assertEquals(View.GONE, withoutAddress.findViewById(R.id.aller).getVisibility());
        withAddress.performClick();
        assertEquals(View.VISIBLE, withAddress.findViewById(R.id.aller).getVisibility());
        withAddress.findViewById(R.id.aller).performClick();

        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // The map intent searches for the adresse text through a geo URI centred on 0,0.
        assertEquals("geo:0,0?q=Tokyo", go.getDataString());
    }

    @Test
    public void shareCarriesTheItinerary() throws Exception {
        storeTrip("Japon", 0, 0, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", ""),
                new Hotel("", "Osaka"));
        DataTripActivity activity = open(0).get();

        // The share action provider hands its intent to the model of its share history.
        Method model = Class.forName("android.support.v7.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        // setAccessible lets the reflective call proceed even where the class or method is not
        // public.
        model.setAccessible(true);
        // The model for the default history file holds the intent that was set on the share
        // provider.
        Object history = model.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = history.getClass().getMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(history);

        assertEquals("Japon", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Hotels are numbered, the activity after a hotel is indented with an arrow, and the hotel
        // with an empty nom shows only "Osaka"; only the start of the text is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "1 - Ryokan (Tokyo)\n  → Temple (Nara)\n\n2 - Osaka\n"));
    }
}
