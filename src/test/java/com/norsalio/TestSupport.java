package com.norsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;

import com.norsalio.Database.DatabaseHandler;
import com.norsalio.Database.DatabaseManager;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Trip;
import com.sun.net.httpserver.HttpServer;

import geocoding.GeocodingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user does, from MainActivity on.
 */
final class TestSupport {
    private static HttpServer geocodingServer;

    static DatabaseHandler db() {
        return DatabaseManager.getInstance().getDatabaseHandler();
    }

    static SQLiteDatabase sql() {
        return DatabaseManager.getInstance().getWritableDB();
    }

    /**
     * Stores a trip at the given position before the app starts; a date of 0 is "no date".
     */
    static Trip storeTrip(String nom, long date, int position, DataTrip... steps) {
        DatabaseManager.getInstance().loadDatabase(RuntimeEnvironment.getApplication());
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(date);
        Trip trip = new Trip(nom, calendar);
        db().InsertTrip(sql(), trip, position);
        for (int i = 0; i < steps.length; i++) {
            db().InsertDataTrip(sql(), steps[i], i, (int) trip.getId());
        }
        return trip;
    }

    static List<DataTrip> stored(Trip trip) {
        return db().SelectDataTrips(sql(), (int) trip.getId());
    }

    /**
     * Starts the app as a new process does: the database singleton keeps nothing of an earlier test.
     */
    static ActivityController<MainActivity> startApp() {
        try {
            for (String name : new String[]{"databaseHandler", "writableDB"}) {
                Field field = DatabaseManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(DatabaseManager.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return app;
    }

    /**
     * Launches the activity that the given one started last, as Android does.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Hands the result of a finished activity back to the one that started it.
     */
    static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /**
     * Back to an activity after the one it started has closed.
     */
    static void comeBack(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for answers that come from another thread.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Opens a settings row's dialog, types the text and presses OK.
     */
    static AlertDialog type(View row, String text) {
        row.performClick();
        idle();
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The drag and swipe callback that the activity attached to its list.
     */
    static ItemTouchHelper.Callback touch(RecyclerView list) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    /**
     * Drags a row one place down and drops it there.
     */
    static void dragDown(RecyclerView list, int position) throws Exception {
        ItemTouchHelper.Callback callback = touch(list);
        RecyclerView.ViewHolder dragged = row(list, position);
        callback.onMove(list, dragged, row(list, position + 1));
        callback.clearView(list, dragged);
        idle();
    }

    static void swipe(RecyclerView list, int position) throws Exception {
        touch(list).onSwiped(row(list, position), ItemTouchHelper.START);
        idle();
    }

    static HttpServer startGeocoding() throws Exception {
        if (geocodingServer == null) {
            Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.geocoding_base_url));
            geocodingServer = GeocodingServer.start(url.getPort());
        }
        return geocodingServer;
    }

    private TestSupport() { }
}
