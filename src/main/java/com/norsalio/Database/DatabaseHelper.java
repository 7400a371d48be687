/*
 * Static shortcuts that send DataTrip writes through the DatabaseManager singleton's handler and
 * writable connection. DatabaseManager.loadDatabase must have run first, or the handler fetched
 * here is null.
 */
package com.norsalio.Database;

import com.norsalio.Trip.DataTrip;

import java.util.List;

public final class DatabaseHelper
{
    /**
     * Appends at the end of the list: the new position is the number of hotels and activities the
     * trip already has. For example, three existing items give position 3.
     */
    public static void addDataTrip(DataTrip dataTrip)
    {
        DatabaseHandler databaseHandler = DatabaseManager.getInstance().getDatabaseHandler();

        List<DataTrip> dataTrips = databaseHandler.SelectDataTrips(DatabaseManager.getInstance().getWritableDB(), (int)dataTrip.getTripId());
        DatabaseManager.getInstance().getDatabaseHandler().InsertDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTrip, dataTrips.size(), (int)dataTrip.getTripId());
    }

    public static void updateDataTrip(DataTrip dataTrip)
    {
        DatabaseManager.getInstance().getDatabaseHandler().updateDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTrip);
    }

    private DatabaseHelper() { }
}
