/*
 * A process-wide singleton that opens one DatabaseHandler and one writable connection and hands
 * both out to callers. Both getters return null until loadDatabase or checkNeedLoadDatabase has
 * run with a Context.
 */
package com.norsalio.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager
{
    /**
     * Passed to DatabaseHandler. Raising it makes onUpgrade run on existing database files.
     */
    private static final int DATABASE_VERSION = 3;
    private static DatabaseManager ourInstance = new DatabaseManager();

    private DatabaseHandler databaseHandler = null;
    private SQLiteDatabase writableDB = null;

    public static DatabaseManager getInstance()
    {
        return ourInstance;
    }

    private DatabaseManager()
    {
    }

    public void loadDatabase(Context context)
    {
        databaseHandler = new DatabaseHandler(context, "DatabaseName", null, DATABASE_VERSION);
        writableDB = databaseHandler.getWritableDatabase();
    }

    /**
     * Opens the database only when it is not loaded yet, so repeated calls reuse the existing
     * connection.
     */
    public void checkNeedLoadDatabase(Context context)
    {
        if (databaseHandler == null || writableDB == null)
            loadDatabase(context);
    }

    public DatabaseHandler getDatabaseHandler()
    {
        return databaseHandler;
    }

    public SQLiteDatabase getWritableDB()
    {
        return writableDB;
    }
}
