/*
 * Robolectric tests of the start screen that lists trips: ordering, date and hotel display, the
 * help shown when the list is empty, adding and editing a trip through its dialog, reordering, and
 * deletion with confirmation and undo. Trips are stored beforehand with storeTrip. The tests check
 * both the visible rows and what SelectTrips reads back, which names renders as nom@position.
 */
package com.norsalio;

import static com.norsalio.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.Trip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Midnight of that day in the default time zone, which the list displays as 12/05/2027.
     */
    private static final long MAY_12_2027 = new GregorianCalendar(2027, Calendar.MAY, 12).getTimeInMillis();

    private static List<String> names(List<Trip> trips) {
        List<String> names = new ArrayList<>();
        for (Trip trip : trips) {
            names.add(trip.getNom() + "@" + trip.getPosition());
        }
        return names;
    }

    private static String text(RecyclerView list, int position, int id) {
        View view = row(list, position).itemView.findViewById(id);
        // A view that is not visible yields null, so assertNull means the field is not shown,
        // whatever text it holds.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void startListsStoredTripsInOrderWithDateAndHotels() {
        // Japon is at position 1 and Islande at 0, so Islande is listed first even though it is
        // stored second.
        storeTrip("Japon", MAY_12_2027, 1, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", ""),
                new Hotel("", "Kyoto"), new Hotel("Auberge", "Osaka"));
        storeTrip("Islande", 0, 0);

        MainActivity app = startApp().get();
        RecyclerView list = app.findViewById(R.id.recycler_view_trip);

        assertEquals("Mes voyages", app.getTitle().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Islande", text(list, 0, R.id.titre));
        assertNull("no date shows for a trip without one", text(list, 0, R.id.row_list_trip_date));
        // Islande has no hotel, so no first hotel is shown.
        assertNull(text(list, 0, R.id.premier_hotel));
        assertEquals("Japon", text(list, 1, R.id.titre));
        assertEquals("12/05/2027", text(list, 1, R.id.row_list_trip_date));
        // The first and last hotels are shown; the activity and the middle hotel in Kyoto are
        // skipped.
        assertEquals("Tokyo", text(list, 1, R.id.premier_hotel));
        assertEquals("Osaka", text(list, 1, R.id.dernier_hotel));
        assertEquals(View.GONE, app.findViewById(R.id.arrow_tuto).getVisibility());
    }

    @Test
    public void startWithoutTripShowsHelp() {
        MainActivity app = startApp().get();
        app.onWindowFocusChanged(true);

        assertEquals(View.VISIBLE, app.findViewById(R.id.arrow_tuto).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.text_ajouter_voyage).getVisibility());
    }

    @Test
    public void addTripRefusesBlankNameThenAppendsAndStoresIt() {
        storeTrip("Islande", 0, 0);
        MainActivity app = startApp().get();

        app.findViewById(R.id.fab_add_trip).performClick();
        idle();
        AlertDialog dialog = dialog();
        EditText nom = dialog.findViewById(R.id.dialog_add_trip_nom_voyage);
        // A name made only of spaces counts as blank: the toast appears and the dialog stays open.
        nom.setText("   ");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Impossible de créer un voyage sans nom", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        nom.setText("Écosse");
        EditText date = dialog.findViewById(R.id.dialog_add_trip_date);
        date.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picked date is written into the field as day/month/year, giving 01/07/2027.
        picker.updateDate(2027, Calendar.JULY, 1);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("01/07/2027", date.getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        RecyclerView list = app.findViewById(R.id.recycler_view_trip);
        assertEquals("Écosse", text(list, 1, R.id.titre));
        List<Trip> trips = db().SelectTrips(sql());
        // The new trip is appended after Islande at position 1, and its date is stored with it.
        assertEquals(names(trips).toString(), "[Islande@0, Écosse@1]");
        assertEquals("01/07/2027", Toolbox.formatDate(trips.get(1).getCalendar()));
    }

    @Test
    public void editTripChangesNameAndClearsDate() {
        storeTrip("Japon", MAY_12_2027, 0);
        MainActivity app = startApp().get();
        RecyclerView list = app.findViewById(R.id.recycler_view_trip);

        row(list, 0).itemView.findViewById(R.id.edit).performClick();
        idle();
        AlertDialog dialog = dialog();
        EditText nom = dialog.findViewById(R.id.dialog_add_trip_nom_voyage);
        EditText date = dialog.findViewById(R.id.dialog_add_trip_date);
        assertEquals("Japon", nom.getText().toString());
        assertEquals("12/05/2027", date.getText().toString());
        nom.setText("Japon et Corée");
        // The clear button empties the date field; saving then stores no date, so getCalendar
        // returns null.
        dialog.findViewById(R.id.dialog_add_trip_clear_date).performClick();
        assertEquals("", date.getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals("Japon et Corée", text(list, 0, R.id.titre));
        assertNull(text(list, 0, R.id.row_list_trip_date));
        Trip stored = db().SelectTrips(sql()).get(0);
        assertEquals("Japon et Corée", stored.getNom());
        assertNull(stored.getCalendar());
    }

    @Test
    public void dragStoresEveryPositionAsItsListIndex() throws Exception {
        storeTrip("A", 0, 0);
        storeTrip("B", 0, 1);
        storeTrip("C", 0, 2);
        MainActivity app = startApp().get();

        // Moving A down one place stores every trip's new index, including C, which did not move.
        dragDown((RecyclerView) app.findViewById(R.id.recycler_view_trip), 0);

        assertEquals("[B@0, A@1, C@2]", names(db().SelectTrips(sql())).toString());
    }

    @Test
    public void deleteTripThenUndoPutsItAndItsStepsBack() throws Exception {
        Trip japon = storeTrip("Japon", 0, 0, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", "Cerfs"));
        storeTrip("Islande", 0, 1);
        MainActivity app = startApp().get();
        RecyclerView list = app.findViewById(R.id.recycler_view_trip);

        // Swiping asks for confirmation; the positive button deletes the trip and its steps from
        // the store.
        swipe(list, 0);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Islande@0]", names(db().SelectTrips(sql())).toString());
        assertTrue(stored(japon).isEmpty());

        // Undo reinserts the trip at its old position 0 together with both steps, and Islande goes
        // back to 1.
        app.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();

        List<Trip> trips = db().SelectTrips(sql());
        assertEquals("[Japon@0, Islande@1]", names(trips).toString());
        assertEquals("Japon", text(list, 0, R.id.titre));
        List<DataTrip> steps = stored(trips.get(0));
        assertEquals(2, steps.size());
        assertEquals("Ryokan", steps.get(0).getNom());
        assertEquals("Cerfs", ((Activite) steps.get(1)).getDescription());
    }

    @Test
    public void deleteTripCancelledPutsItBack() throws Exception {
        storeTrip("Japon", 0, 0);
        storeTrip("Islande", 0, 1);
        MainActivity app = startApp().get();
        RecyclerView list = app.findViewById(R.id.recycler_view_trip);

        swipe(list, 1);
        // The row leaves the list as soon as it is swiped, before the dialog is answered.
        assertEquals(1, list.getAdapter().getItemCount());
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button puts the row back, and nothing is deleted from the store.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals("Islande", text(list, 1, R.id.titre));
        assertEquals("[Japon@0, Islande@1]", names(db().SelectTrips(sql())).toString());

        swipe(list, 0);
        // Dismissing the dialog with cancel also puts the row back.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("Japon", text(list, 0, R.id.titre));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
