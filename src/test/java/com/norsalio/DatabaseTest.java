/*
 * Robolectric tests of the app's database layer: upgrading a version 1 file, resetting the tables,
 * and round-tripping steps through a Parcel. The upgrade test writes an old-layout database by
 * hand where the app looks for it. It then starts the app so that opening the database runs the
 * upgrade. Finally it checks that the old rows survive and that the new columns read as empty and
 * accept values.
 */
package com.norsalio;

import static com.norsalio.TestSupport.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.Trip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void versionOneDatabaseKeepsItsRowsAndGainsTheNewColumns() {
        // The test depends on this being the app's database file name; under any other name the
        // app would not see these rows.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("DatabaseName");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // In this layout TRIP has no date column and the step tables have no coordinate columns.
        old.execSQL("CREATE TABLE TRIP (id INTEGER PRIMARY KEY AUTOINCREMENT, position INTEGER, nom TEXT)");
        old.execSQL("CREATE TABLE HOTEL (id INTEGER PRIMARY KEY AUTOINCREMENT, position INTEGER, nom TEXT, "
                + "adresse TEXT, trip_id INTEGER)");
        old.execSQL("CREATE TABLE ACTIVITE (id INTEGER PRIMARY KEY AUTOINCREMENT, position INTEGER, nom TEXT, "
                + "adresse TEXT, description TEXT, trip_id INTEGER)");
        old.execSQL("INSERT INTO TRIP (position, nom) VALUES (?, ?)", new Object[]{0, "Japon"});
        // trip_id 1 refers to the Japon row, which is the first AUTOINCREMENT id.
        old.execSQL("INSERT INTO HOTEL (position, nom, adresse, trip_id) VALUES (?, ?, ?, ?)",
                new Object[]{0, "Ryokan", "Tokyo", 1});
        old.execSQL("INSERT INTO ACTIVITE (position, nom, adresse, description, trip_id) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, "Temple", "Nara", "Cerfs", 1});
        // Marks the file as version 1, the schema that the statements above build.
        old.setVersion(1);
        old.close();

        MainActivity app = startApp().get();

        RecyclerView list = app.findViewById(R.id.recycler_view_trip);
        assertEquals("Tokyo", ((TextView) row(list, 0).itemView.findViewById(R.id.premier_hotel)).getText().toString());
        Trip trip = db().SelectTrips(sql()).get(0);
        // The upgraded trip has no date, so getCalendar returns null.
        assertNull(trip.getCalendar());
        List<DataTrip> steps = stored(trip);
        assertEquals("Cerfs", ((Activite) steps.get(1)).getDescription());
        assertNull(steps.get(0).getLatLng());
        // Longitude comes first, so latitude 35.68 is written to the new columns and then read
        // back.
        steps.get(0).setLatLng(139.69, 35.68);
        db().updateDataTrip(sql(), steps.get(0));
        assertEquals(35.68, stored(trip).get(0).getLatLng().getLatitude(), 1e-9);
    }

    @Test
    public void resetLeavesTheThreeTablesEmptyAndUsable() {
        Trip japon = storeTrip("Japon", 0, 0, new Hotel("Ryokan", "Tokyo"), new Activite("Temple", "Nara", ""));

        // After the reset the trip and both step tables are empty.
        db().resetDB(sql());

        assertTrue(db().SelectTrips(sql()).isEmpty());
        assertTrue(stored(japon).isEmpty());
        // Inserting again after the reset shows that the tables still exist and accept rows.
        Trip islande = storeTrip("Islande", 0, 0, new Hotel("Gîte", "Reykjavik"), new Activite("Geyser", "", ""));
        assertEquals(1, db().SelectTrips(sql()).size());
        assertEquals(2, stored(islande).size());
    }

    @Test
    public void stepsComeOutOfAParcelWithEveryField() {
        Hotel hotel = new Hotel("Ryokan", "Tokyo");
        Activite activite = new Activite("Temple", "Nara", "Cerfs");
        for (DataTrip step : new DataTrip[]{hotel, activite}) {
            step.setId(7);
            step.setTripId(3);
            step.setPosition(2);
            step.setLatLng(135.8, 34.68);
        }
        Parcel parcel = Parcel.obtain();
        hotel.writeToParcel(parcel, 0);
        activite.writeToParcel(parcel, 0);
        // Both objects were written one after the other into one parcel; rewinding to 0 lets them
        // be read back in the same order.
        parcel.setDataPosition(0);

        Hotel hotelRead = Hotel.CREATOR.createFromParcel(parcel);
        Activite activiteRead = Activite.CREATOR.createFromParcel(parcel);

        // setLatLng(135.8, 34.68) must come back as latitude 34.68 and longitude 135.8.
        for (DataTrip read : new DataTrip[]{hotelRead, activiteRead}) {
            assertEquals(7, read.getId());
            assertEquals(3, read.getTripId());
            assertEquals(2, read.getPosition());
            assertEquals(34.68, read.getLatLng().getLatitude(), 1e-9);
            assertEquals(135.8, read.getLatLng().getLongitude(), 1e-9);
        }
        assertEquals("Tokyo", hotelRead.getAdresse());
        assertEquals("Cerfs", activiteRead.getDescription());
    }
}
