/*
 * Stores trips and their hotels and activities in three SQLite tables, where each hotel or
 * activity row points to its trip through a trip_id column. Each method works on the
 * SQLiteDatabase the caller passes in. The insert methods write the new row id back into the
 * object. The update, position and delete methods later find rows by that id, so an object must be
 * inserted before it can be changed or removed. The read methods rebuild objects from cursors and
 * sort them with the domain comparators. Schema creation and resetDB use the same CREATE strings,
 * and onUpgrade brings older layouts up to the same columns.
 */
package com.norsalio.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.Trip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper
{
    private static final String TAG = "DatabaseHandler";

    private static final String TRIP_TABLE_NAME = "TRIP";
    /**
     * HOTEL_KEY and ACTIVITE_KEY use this same "id" column name, so each table's rows are matched
     * on its own "id" column.
     */
    private static final String TRIP_KEY = "id";
    private static final String TRIP_POSITION = "position";
    private static final String TRIP_NOM = "nom";
    private static final String TRIP_DATE = "date";

    /**
     * The date column holds epoch milliseconds, and 0 stands for a trip saved without a calendar.
     * Position is a sort index chosen by the caller, not by SQLite.
     */
    private static final String TRIP_TABLE_CREATE =
        "CREATE TABLE " + TRIP_TABLE_NAME + " (" +
        TRIP_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        TRIP_POSITION + " INTEGER, " +
        TRIP_NOM + " TEXT, " +
        TRIP_DATE + " INTEGER);";

    private static final String TRIP_TABLE_DROP =
        "DROP TABLE IF EXISTS " + TRIP_TABLE_NAME + ";";

    private static final String HOTEL_TABLE_NAME = "HOTEL";
    private static final String HOTEL_KEY = "id";
    private static final String HOTEL_POSITION = "position";
    private static final String HOTEL_NOM = "nom";
    private static final String HOTEL_ADRESSE = "adresse";
    private static final String HOTEL_LONGITUDE = "longitude";
    private static final String HOTEL_LATITUDE = "latitude";

    /**
     * Both child tables use this column name. SQLite checks the REFERENCES clause only when
     * foreign key enforcement is on for the connection, so deleteTrip removes the child rows
     * itself before removing the trip.
     */
    private static final String FOREIGN_KEY_TRIP = "trip_id";

    /**
     * Longitude and latitude are nullable. A NULL pair means the hotel has no location, and the
     * read code turns a NULL pair back into a hotel without a LatLng.
     */
    private static final String HOTEL_TABLE_CREATE =
        "CREATE TABLE " + HOTEL_TABLE_NAME + " (" +
        HOTEL_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        HOTEL_POSITION + " INTEGER, " +
        HOTEL_NOM + " TEXT, " +
        HOTEL_ADRESSE + " TEXT, " +
        HOTEL_LONGITUDE + " DOUBLE, " +
        HOTEL_LATITUDE + " DOUBLE, " +
        FOREIGN_KEY_TRIP + " INTEGER, " + "FOREIGN KEY (" + FOREIGN_KEY_TRIP + ") REFERENCES " + TRIP_TABLE_NAME + "(" + TRIP_KEY + ")" +
        ");";

    private static final String HOTEL_TABLE_DROP =
        "DROP TABLE IF EXISTS " + HOTEL_TABLE_NAME + ";";

    private static final String ACTIVITE_TABLE_NAME = "ACTIVITE";
    private static final String ACTIVITE_KEY = "id";
    private static final String ACTIVITE_POSITION = "position";
    private static final String ACTIVITE_NOM = "nom";
    private static final String ACTIVITE_ADRESSE = "adresse";
    private static final String ACTIVITE_DESCRIPTION = "description";
    private static final String ACTIVITE_LONGITUDE = "longitude";
    private static final String ACTIVITE_LATITUDE = "latitude";

    /**
     * Same layout as HOTEL plus a description column, with nullable coordinates meaning no
     * location.
     */
    private static final String ACTIVITE_TABLE_CREATE =
        "CREATE TABLE " + ACTIVITE_TABLE_NAME + " (" +
        ACTIVITE_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        ACTIVITE_POSITION + " INTEGER, " +
        ACTIVITE_NOM + " TEXT, " +
        ACTIVITE_ADRESSE + " TEXT, " +
        ACTIVITE_DESCRIPTION + " TEXT, " +
        ACTIVITE_LONGITUDE + " DOUBLE, " +
        ACTIVITE_LATITUDE + " DOUBLE, " +
        FOREIGN_KEY_TRIP + " INTEGER, " + "FOREIGN KEY (" + FOREIGN_KEY_TRIP + ") REFERENCES " + TRIP_TABLE_NAME + "(" + TRIP_KEY + ")" +
        ");";

    private static final String ACTIVITE_TABLE_DROP =
        "DROP TABLE IF EXISTS " + ACTIVITE_TABLE_NAME + ";";

    /**
     * SQLiteOpenHelper compares databaseVersion with the version stored in the file to decide
     * whether to call onCreate or onUpgrade.
     */
    public DatabaseHandler(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion)
    {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        Log.d(TAG, "Database onCreate");
        // The child tables are created before TRIP. SQLite accepts a REFERENCES clause to a table
        // that does not exist yet, because it only checks the reference when rows change.
        database.execSQL(HOTEL_TABLE_CREATE);
        database.execSQL(ACTIVITE_TABLE_CREATE);
        database.execSQL(TRIP_TABLE_CREATE);
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
        Log.d(TAG, "Database onOpen");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        Log.d(TAG, "Database onUpgrade");
        // The upgrade steps add up, so a version-1 file runs both blocks and a version-2 file runs
        // only the second. Trips that already existed get date 0, which SelectTrips reads back as
        // the epoch start.
        if (oldVersion < 2)
        {
            String addDate = "ALTER TABLE " + TRIP_TABLE_NAME + " ADD COLUMN " + TRIP_DATE + " INTEGER DEFAULT 0";
            database.execSQL(addDate);
        }

        if (oldVersion < 3)
        {
            // Rows that already existed get NULL coordinates, which the read code treats as no
            // location.
            String addHotelLongitude = "ALTER TABLE " + HOTEL_TABLE_NAME + " ADD COLUMN " + HOTEL_LONGITUDE + " DOUBLE DEFAULT NULL";
            database.execSQL(addHotelLongitude);

            String addHotelLatitude = "ALTER TABLE " + HOTEL_TABLE_NAME + " ADD COLUMN " + HOTEL_LATITUDE + " DOUBLE DEFAULT NULL";
            database.execSQL(addHotelLatitude);

            String activiteLongitude = "ALTER TABLE " + ACTIVITE_TABLE_NAME + " ADD COLUMN " + ACTIVITE_LONGITUDE + " DOUBLE DEFAULT NULL";
            database.execSQL(activiteLongitude);

            String activiteLatitude = "ALTER TABLE " + ACTIVITE_TABLE_NAME + " ADD COLUMN " + ACTIVITE_LATITUDE + " DOUBLE DEFAULT NULL";
            database.execSQL(activiteLatitude);
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 when the insert fails, and that value is then stored as the
     * trip's id.
     */
    public void InsertTrip(SQLiteDatabase crud, Trip trip, int position)
    {
        ContentValues register = new ContentValues();
        register.put(TRIP_POSITION, position);
        register.put(TRIP_NOM, trip.getNom());
        // A null calendar is stored as 0, so it reads back as a calendar set to 1 January 1970
        // rather than as null.
        register.put(TRIP_DATE, (trip.getCalendar() != null) ? trip.getCalendar().getTimeInMillis() : 0L);
        long rowID = crud.insert(TRIP_TABLE_NAME, null, register);

        trip.setId(rowID);
    }

    /**
     * The row goes to HOTEL or ACTIVITE depending on the runtime type. Any other DataTrip subtype
     * gets id -1 and no row is written.
     */
    public void InsertDataTrip(SQLiteDatabase crud, DataTrip dataTrip, int position, int tripID)
    {
        long rowID = -1;
        if (dataTrip instanceof Hotel)
            rowID = InsertIntoHotel(crud, (Hotel)dataTrip, position, tripID);
        else if (dataTrip instanceof Activite)
            rowID = InsertIntoActivite(crud, (Activite)dataTrip, position, tripID);

        dataTrip.setId(rowID);
    }

    /**
     * Returns the new row id, or -1 on failure. A location is written only as a complete pair, and
     * a null LatLng writes NULL into both columns so the pair stays consistent.
     */
    public long InsertIntoHotel(SQLiteDatabase crud, Hotel hotel, int position, int tripID)
    {
        ContentValues register = new ContentValues();
        register.put(HOTEL_POSITION, position);
        register.put(HOTEL_NOM, hotel.getNom());
        register.put(HOTEL_ADRESSE, hotel.getAdresse());

        final LatLng latLng = hotel.getLatLng();
        if (latLng != null)
        {
            register.put(HOTEL_LONGITUDE, latLng.getLongitude());
            register.put(HOTEL_LATITUDE, latLng.getLatitude());
        }
        else
        {
            register.putNull(HOTEL_LONGITUDE);
            register.putNull(HOTEL_LATITUDE);
        }

        register.put(FOREIGN_KEY_TRIP, tripID);
        return crud.insert(HOTEL_TABLE_NAME, null, register);
    }

    /**
     * Same mapping as InsertIntoHotel plus the description column. It returns the row id or -1.
     */
    public long InsertIntoActivite(SQLiteDatabase crud, Activite activite, int position, int tripID)
    {
        ContentValues register = new ContentValues();
        register.put(ACTIVITE_POSITION, position);
        register.put(ACTIVITE_NOM, activite.getNom());
        register.put(ACTIVITE_ADRESSE, activite.getAdresse());
        register.put(ACTIVITE_DESCRIPTION, activite.getDescription());

        final LatLng latLng = activite.getLatLng();
        if (latLng != null)
        {
            register.put(ACTIVITE_LONGITUDE, latLng.getLongitude());
            register.put(ACTIVITE_LATITUDE, latLng.getLatitude());
        }
        else
        {
            register.putNull(ACTIVITE_LONGITUDE);
            register.putNull(ACTIVITE_LATITUDE);
        }

        register.put(FOREIGN_KEY_TRIP, tripID);

        return crud.insert(ACTIVITE_TABLE_NAME, null, register);
    }

    /**
     * Rewrites the name and date but leaves the position alone. If trip.getId() matches no row,
     * nothing changes.
     */
    public void updateTrip(SQLiteDatabase crud, Trip trip)
    {
        ContentValues register = new ContentValues();
        register.put(TRIP_NOM, trip.getNom());
        register.put(TRIP_DATE, (trip.getCalendar() != null) ? trip.getCalendar().getTimeInMillis() : 0L);
        crud.update(TRIP_TABLE_NAME, register, TRIP_KEY + " = ?", new String[] { String.valueOf(trip.getId()) });
    }

    /**
     * Changes only the position column of the row matched by the trip's id.
     */
    public void updatePositionTrip(SQLiteDatabase crud, int position, Trip trip)
    {
        ContentValues register = new ContentValues();
        register.put(TRIP_POSITION, position);
        crud.update(TRIP_TABLE_NAME, register, TRIP_KEY + " = ?", new String[] { String.valueOf(trip.getId()) });
    }

    /**
     * Chooses the table and position column from the runtime type, then updates only the row whose
     * id equals dataTrip.getId().
     */
    public void updatePositionDataTrip(SQLiteDatabase crud, int position, DataTrip dataTrip)
    {
        String table = null;
        String id = null;
        String positionKey = null;
        if (dataTrip instanceof Hotel)
        {
            table = HOTEL_TABLE_NAME;
            id = HOTEL_KEY;
            positionKey = HOTEL_POSITION;
        }
        else if (dataTrip instanceof Activite)
        {
            table = ACTIVITE_TABLE_NAME;
            id = ACTIVITE_KEY;
            positionKey = ACTIVITE_POSITION;
        }
        
        ContentValues register = new ContentValues();
        register.put(positionKey, position);
        crud.update(table, register, id + " = ?", new String[] { String.valueOf(dataTrip.getId()) });
    }

    /**
     * Sends the object to the matching private update method. Other subtypes are ignored.
     */
    public void updateDataTrip(SQLiteDatabase crud, DataTrip dataTrip)
    {
        if (dataTrip instanceof Hotel)
            updateHotel(crud, (Hotel)dataTrip);
        else if (dataTrip instanceof Activite)
            updateActivite(crud, (Activite)dataTrip);
    }

    /**
     * Rewrites the name, address and coordinates, but not the position or trip_id. A null LatLng
     * clears any stored coordinates.
     */
    private void updateHotel(SQLiteDatabase crud, Hotel hotel)
    {
        ContentValues register = new ContentValues();
        register.put(HOTEL_NOM, hotel.getNom());
        register.put(HOTEL_ADRESSE, hotel.getAdresse());

        final LatLng latLng = hotel.getLatLng();
        if (latLng != null)
        {
            register.put(HOTEL_LONGITUDE, latLng.getLongitude());
            register.put(HOTEL_LATITUDE, latLng.getLatitude());
        }
        else
        {
            register.putNull(HOTEL_LONGITUDE);
            register.putNull(HOTEL_LATITUDE);
        }

        crud.update(HOTEL_TABLE_NAME, register, HOTEL_KEY + " = ?", new String[] { String.valueOf(hotel.getId()) });
    }

    /**
     * Same as updateHotel plus the description. A null LatLng clears the stored coordinates.
     */
    private void updateActivite(SQLiteDatabase crud, Activite activite)
    {
        ContentValues register = new ContentValues();
        register.put(ACTIVITE_NOM, activite.getNom());
        register.put(ACTIVITE_ADRESSE, activite.getAdresse());
        register.put(ACTIVITE_DESCRIPTION, activite.getDescription());

        final LatLng latLng = activite.getLatLng();
        if (latLng != null)
        {
            register.put(ACTIVITE_LONGITUDE, latLng.getLongitude());
            register.put(ACTIVITE_LATITUDE, latLng.getLatitude());
        }
        else
        {
            register.putNull(ACTIVITE_LONGITUDE);
            register.putNull(ACTIVITE_LATITUDE);
        }

        crud.update(ACTIVITE_TABLE_NAME, register, ACTIVITE_KEY + " = ?", new String[] { String.valueOf(activite.getId()) });
    }

    public void deleteTrip(SQLiteDatabase crud, Trip trip)
    {
        // The hotel and activity rows are removed first, so none is left holding the id of the
        // deleted trip.
        deleteAllDataTripFromTrip(crud, trip.getId());
        crud.delete(TRIP_TABLE_NAME, TRIP_KEY + " = ?", new String[] { String.valueOf(trip.getId())});
    }

    /**
     * Objects that are neither Hotel nor Activite leave table null, and the guard below skips the
     * delete for them.
     */
    public void deleteDataTrip(SQLiteDatabase crud, DataTrip dataTrip)
    {
        long id = dataTrip.getId();
        String table = null;
        String idRow = null;
        if (dataTrip instanceof Hotel)
        {
            table = HOTEL_TABLE_NAME;
            idRow = HOTEL_KEY;
        }
        else if (dataTrip instanceof Activite)
        {
            table = ACTIVITE_TABLE_NAME;
            idRow = ACTIVITE_KEY;
        }

        if (table != null)
            crud.delete(table, idRow + " = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Deletes every hotel and activity row whose trip_id equals trip_id. A trip with no children
     * deletes nothing.
     */
    public void deleteAllDataTripFromTrip(SQLiteDatabase crud, long trip_id)
    {
        crud.delete(HOTEL_TABLE_NAME, FOREIGN_KEY_TRIP + " = ?", new String[] { String.valueOf(trip_id) });
        crud.delete(ACTIVITE_TABLE_NAME, FOREIGN_KEY_TRIP + " = ?", new String[] { String.valueOf(trip_id) });
    }

    /**
     * Returns every trip, possibly an empty list but never null. The SQL has no ORDER BY, so the
     * order comes only from Trip.TripComparator.
     */
    @NonNull
    public List<Trip> SelectTrips(SQLiteDatabase crud)
    {
        List<Trip> tripList = new ArrayList<>();

        String query = "select " + TRIP_KEY + ", " +
                                   TRIP_POSITION + ", " +
                                   TRIP_NOM + ", " +
                                   TRIP_DATE +
                                   " from " + TRIP_TABLE_NAME;

        Cursor cursor = crud.rawQuery(query, null);
        while (cursor.moveToNext())
        {
            long id = cursor.getLong(0);
            // The position is read as a long and narrowed to int.
            int position = (int)cursor.getLong(1);
            String name = cursor.getString(2);

            // A stored 0 still produces a non-null calendar at the epoch start. So a trip inserted
            // with a null calendar comes back with a dated calendar.
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(cursor.getLong(3));

            Trip trip = new Trip(name, calendar);
            trip.setId(id);
            trip.setPosition(position);
            tripList.add(trip);
        }
        cursor.close();

        Collections.sort(tripList, new Trip.TripComparator());
        return tripList;
    }

    /**
     * Puts the trip's hotels and then its activities into one list, then sorts the two kinds
     * together with DataTripComparator. The result is empty when the trip has no rows.
     */
    public List<DataTrip> SelectDataTrips(SQLiteDatabase crud, int trip_id)
    {
        List<DataTrip> dataTripList = new ArrayList<>();

        String hotelRequest = "select " + HOTEL_KEY + ", " +
                                          HOTEL_POSITION + ", " +
                                          HOTEL_NOM + ", " +
                                          HOTEL_ADRESSE + ", " +
                                          HOTEL_LONGITUDE + ", " +
                                          HOTEL_LATITUDE +
                              " from " + HOTEL_TABLE_NAME + " where " + FOREIGN_KEY_TRIP + " = ? ";

        Cursor cursor = crud.rawQuery(hotelRequest, new String[] { String.valueOf(trip_id) });
        while (cursor.moveToNext())
        {
            long hotel_id = cursor.getLong(0);
            int position = (int)cursor.getLong(1);
            String name = cursor.getString(2);
            String adresse = cursor.getString(3);
            // Checking isNull first keeps a missing coordinate apart from a real value of 0.0.
            Double longitude = cursor.isNull(4) ? null : cursor.getDouble(4);
            Double latitude = cursor.isNull(5) ? null : cursor.getDouble(5);

            Hotel hotel = new Hotel(name, adresse);
            hotel.setId(hotel_id);
            hotel.setTripId(trip_id);
            hotel.setPosition(position);

            // A location is set only when both coordinates are present. A row with just one of
            // them comes back without a LatLng.
            if (longitude != null && latitude != null)
                hotel.setLatLng(longitude, latitude);

            dataTripList.add(hotel);
        }
        cursor.close();

        String activiteRequest = "select " + ACTIVITE_KEY + ", " +
                                             ACTIVITE_POSITION + ", " +
                                             ACTIVITE_NOM + ", " +
                                             ACTIVITE_ADRESSE + ", " +
                                             ACTIVITE_DESCRIPTION + ", " +
                                             ACTIVITE_LONGITUDE + ", " +
                                             ACTIVITE_LATITUDE +
                                 " from " + ACTIVITE_TABLE_NAME + " where " + FOREIGN_KEY_TRIP + " = ? ";

        cursor = crud.rawQuery(activiteRequest, new String[] { String.valueOf(trip_id) });
        while (cursor.moveToNext())
        {
            long activite_id = cursor.getLong(0);
            int position = (int)cursor.getLong(1);
            String name = cursor.getString(2);
            String adresse = cursor.getString(3);
            String description = cursor.getString(4);
            Double longitude = cursor.isNull(5) ? null : cursor.getDouble(5);
            Double latitude = cursor.isNull(6) ? null : cursor.getDouble(6);

            Activite activite = new Activite(name, adresse, description);
            activite.setId(activite_id);
            activite.setTripId(trip_id);
            activite.setPosition(position);

            if (longitude != null && latitude != null)
                activite.setLatLng(longitude, latitude);

            dataTripList.add(activite);
        }
        cursor.close();

        Collections.sort(dataTripList, new DataTrip.DataTripComparator());
        return dataTripList;
    }

    /**
     * Reads neither coordinate column, so the hotels returned here never carry a LatLng, even when
     * the row has one.
     */
    public List<Hotel> SelectHotels(SQLiteDatabase crud, int trip_id)
    {
        List<Hotel> hotelList = new ArrayList<>();

        String hotelRequest = "select " + HOTEL_KEY + ", " +
                                          HOTEL_POSITION + ", " +
                                          HOTEL_NOM + ", " +
                                          HOTEL_ADRESSE +
                                " from " + HOTEL_TABLE_NAME + " where " + FOREIGN_KEY_TRIP + " = ? ";

        Cursor cursor = crud.rawQuery(hotelRequest, new String[] { String.valueOf(trip_id) });
        while (cursor.moveToNext())
        {
            long hotel_id = cursor.getLong(0);
            int position = (int)cursor.getLong(1);
            String name = cursor.getString(2);
            String adresse = cursor.getString(3);

            Hotel hotel = new Hotel(name, adresse);
            hotel.setId(hotel_id);
            hotel.setTripId(trip_id);
            hotel.setPosition(position);

            hotelList.add(hotel);
        }
        cursor.close();

        Collections.sort(hotelList, new DataTrip.DataTripComparator());
        return hotelList;
    }

    /**
     * Removes all rows by dropping the tables and recreating them in the current layout. The
     * stored schema version stays the same, so onUpgrade does not run afterwards.
     */
    public void resetDB(SQLiteDatabase crud)
    {
        crud.execSQL(HOTEL_TABLE_DROP);
        crud.execSQL(ACTIVITE_TABLE_DROP);
        crud.execSQL(TRIP_TABLE_DROP);

        crud.execSQL(HOTEL_TABLE_CREATE);
        crud.execSQL(ACTIVITE_TABLE_CREATE);
        crud.execSQL(TRIP_TABLE_CREATE);
    }
}
