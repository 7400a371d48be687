/*
 * Robolectric tests of setting a hotel's address from its edit form, by typed entry, by geocoding
 * search and by the clear button. Each test stores a trip with one hotel and opens it through the
 * trip screen. It then checks both what the form shows and what ends up stored, including the
 * coordinates. The address choice is picked by index in the dialog that the address row opens: 0
 * leads to SearchAddressActivity and 1 to EnterManuallyAddressActivity.
 */
package com.norsalio;

import static com.norsalio.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.Trip;
import com.norsalio.Trip.management.AddHotelActivity;
import com.norsalio.Trip.management.EnterManuallyAddressActivity;
import com.norsalio.Trip.management.SearchAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Tolerance for comparing stored coordinates, which pass through double arithmetic and the
     * database.
     */
    private static final double DELTA = 1e-9;

    /**
     * Opens the trip, then the form of its first hotel, then the address row's choice.
     */
    private static AddHotelActivity chooseAddress(int choice) {
        // The trip is opened at list position 0. Clicking the first edit button found opens the
        // form of its first step, the hotel.
        DataTripActivity trip = DataTripActivityTest.open(0).get();
        trip.findViewById(R.id.edit).performClick();
        AddHotelActivity form = next(trip, AddHotelActivity.class).get();
        form.findViewById(R.id.activity_add_hotel_address).performClick();
        idle();
        shadowOf(dialog()).clickOnItem(choice);
        idle();
        return form;
    }

    /**
     * The form shows the address that came back, and stores it with its coordinates.
     */
    private static void assertSavedAtTheEiffelTower(AddHotelActivity form, Trip trip) {
        assertEquals("Tour Eiffel", ((TextView) form.findViewById(R.id.view_settings_address_text)).getText().toString());
        form.findViewById(R.id.view_settings_validate_ok).performClick();
        DataTrip hotel = stored(trip).get(0);
        assertEquals("Tour Eiffel", hotel.getAdresse());
        // Both address paths feed in latitude 48.8584 and longitude 2.2945, so both must end with
        // these same stored values.
        assertEquals(48.8584, hotel.getLatLng().getLatitude(), DELTA);
        assertEquals(2.2945, hotel.getLatLng().getLongitude(), DELTA);
    }

    @Test
    public void typedAddressIsCheckedThenStoredWithItsCoordinates() {
        Trip trip = storeTrip("Paris", 0, 0, new Hotel("Auberge", ""));
        AddHotelActivity form = chooseAddress(1);
        EnterManuallyAddressActivity manual = next(form, EnterManuallyAddressActivity.class).get();
        // The manual form opens with the hotel's nom already filled in.
        assertEquals("Auberge", ((TextView) manual.findViewById(R.id.view_settings_edit_text_text)).getText().toString());
        type(manual.findViewById(R.id.activity_enter_manually_address_nom), "Tour Eiffel");

        // 95 is outside -90 to 90, so a toast appears and the dialog stays open for correction.
        AlertDialog latitude = type(manual.findViewById(R.id.activity_enter_manually_address_latitude), "95");
        assertEquals("La latitude doit être un nombre entre -90 et 90", ShadowToast.getTextOfLatestToast());
        assertTrue(latitude.isShowing());
        ((EditText) shadowOf(latitude).getView()).setText("1.2.3");
        // Resetting the toasts makes the next assertion prove that a new message was shown, not
        // the one left by the 95 entry.
        ShadowToast.reset();
        // "1.2.3" is not a number and gets the same message as an out-of-range value.
        click(latitude, DialogInterface.BUTTON_POSITIVE);
        assertEquals("La latitude doit être un nombre entre -90 et 90", ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(latitude).getView()).setText("48.8584");
        click(latitude, DialogInterface.BUTTON_POSITIVE);
        assertFalse(latitude.isShowing());

        manual.findViewById(R.id.view_settings_validate_ok).performClick();
        // The longitude is still empty, so validating is refused and the screen stays open.
        assertEquals("Tous les champs doivent être remplis", ShadowToast.getTextOfLatestToast());
        assertFalse(manual.isFinishing());
        type(manual.findViewById(R.id.activity_enter_manually_address_longitude), "2.2945");
        manual.findViewById(R.id.view_settings_validate_ok).performClick();
        returnResult(manual, form);

        assertSavedAtTheEiffelTower(form, trip);
    }

    @Test
    public void clearButtonEmptiesAddressAndCoordinates() {
        Hotel hotel = new Hotel("Auberge", "Tour Eiffel");
        // Longitude comes first, so this sets latitude 48.8584 and longitude 2.2945.
        hotel.setLatLng(2.2945, 48.8584);
        Trip trip = storeTrip("Paris", 0, 0, hotel);
        DataTripActivity activity = DataTripActivityTest.open(0).get();
        activity.findViewById(R.id.edit).performClick();
        AddHotelActivity form = next(activity, AddHotelActivity.class).get();

        form.findViewById(R.id.view_settings_address_clear).performClick();
        form.findViewById(R.id.view_settings_validate_ok).performClick();

        // Clearing gives an empty adresse and removes the coordinates instead of keeping the old
        // ones.
        assertEquals("", stored(trip).get(0).getAdresse());
        assertNull(stored(trip).get(0).getLatLng());
    }

    @Test
    public void searchedAddressGivesItsNameAndCoordinates() throws Exception {
        startGeocoding();
        Trip trip = storeTrip("Paris", 0, 0, new Hotel("Auberge", ""));
        AddHotelActivity form = chooseAddress(0);
        SearchAddressActivity search = next(form, SearchAddressActivity.class).get();
        EditText query = search.findViewById(R.id.activity_search_address_query);
        final ListView results = search.findViewById(R.id.activity_search_address_results);

        // The first search action runs on an empty field, which search ignores, so only the second
        // query reaches the geocoding call.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        query.setText("tour eiffel paris");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The call is asynchronous, so the test waits until rows appear before counting them.
        await(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        assertEquals("Tour Eiffel, Champ de Mars, 75007 Paris, France", results.getItemAtPosition(0));
        // Tapping the single row returns its feature to the form, which takes its name and
        // coordinates.
        shadowOf(results).performItemClick(0);
        returnResult(search, form);

        assertSavedAtTheEiffelTower(form, trip);
    }
}
