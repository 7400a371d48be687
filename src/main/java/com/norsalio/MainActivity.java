/*
 * Shows the stored trips in a reorderable list and keeps the database in step with each change
 * made there. onCreate wires the list, the adapter listener and a touch helper, and onStart
 * reloads every trip from the database whenever the screen becomes visible. A drag swaps items in
 * the adapter's list and writes all positions back once the drag ends. A swipe removes an item,
 * then a dialog either deletes it from the database, with a snackbar undo that restores the trip
 * and its saved data rows, or puts it back. Adding appends the new trip and stores it at the last
 * index, and the help hint is re-evaluated from the adapter's item count.
 */
package com.norsalio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.Database.DatabaseManager;
import com.norsalio.Trip.AddTripAlertDialog;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.Trip;
import com.norsalio.Trip.TripRecyclerViewAdapter;

import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private FloatingActionButton floatingActionButton;
    private ImageView imageViewHelp;
    private TextView textViewHelp;
    private RecyclerView recyclerViewTrip;
    private RecyclerView.LayoutManager mLayoutManager;
    private TripRecyclerViewAdapter recyclerViewTripAdapter;
    private Snackbar snackbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        floatingActionButton = findViewById(R.id.fab_add_trip);
        imageViewHelp = findViewById(R.id.arrow_tuto);
        textViewHelp = findViewById(R.id.text_ajouter_voyage);
        setTitle(getString(R.string.mes_voyages));


        // Runs in onCreate, before onStart, whose showTrips queries the database through the same
        // singleton.
        DatabaseManager.getInstance().checkNeedLoadDatabase(getApplicationContext());


        recyclerViewTrip = findViewById(R.id.recycler_view_trip);
        recyclerViewTrip.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerViewTrip.setLayoutManager(mLayoutManager);

        // A tap opens the detail screen with the trip's id and name; an edit reported by the
        // adapter rewrites the whole trip row.
        recyclerViewTripAdapter = new TripRecyclerViewAdapter(new TripRecyclerViewAdapter.Listener() {
            @Override
            public void onTripSelected(@NonNull Trip trip) {
                DataTripActivity.startActivity(MainActivity.this, trip.getId(), trip.getNom());
            }

            @Override
            public void onTripUpdated(@NonNull Trip trip) {
                updateTripDatabase(trip);
            }
        });
        recyclerViewTrip.setAdapter(recyclerViewTripAdapter);

        ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Vertical drags and swipes in either horizontal direction are enabled, so both
                // onMove and onSwiped can fire.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Vibrates only when a drag starts; swipes and the release (idle state) give no
                // feedback.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    Toolbox.faitVibrer(viewHolder.itemView);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // onMove is called each time the dragged item passes a neighbour, so adjacent
                // swaps carry it along: dragging index 0 to 2 swaps 0↔1, then 1↔2. Nothing is
                // written to the database here.
                Collections.swap(recyclerViewTripAdapter.getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                recyclerViewTripAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Called once the interaction has ended, so positions are persisted once per
                // gesture rather than at every onMove step.
                super.clearView(recyclerView, viewHolder);
                //MAJ BD APRES REMONTEE DE L'ELEMENT
                updatePositionDatabase();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The trip leaves the list before the user confirms. Each dialog button, and a
                // cancel by back or an outside tap, has to either delete it from the database or
                // put it back at this same position.
                final int position = viewHolder.getAdapterPosition();
                // The index is captured before removal and reused by every restore path, so the
                // trip returns to the slot it left.
                final Trip tripRemoved = recyclerViewTripAdapter.getData().remove(position);
                recyclerViewTripAdapter.notifyItemRemoved(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.warning_suppression_voyage_title)
                        .setMessage(
                                getString(R.string.warning_suppression_voyage_desc, tripRemoved.getNom())
                        )
                        .setPositiveButton(R.string.supprimer, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // SAUVEGARDER LISTE DATA POUR POSSIBILITÉ DE CANCEL DELETE
                                final List<DataTrip> dataTrips = DatabaseManager.getInstance().getDatabaseHandler().SelectDataTrips(DatabaseManager.getInstance().getWritableDB(), (int) tripRemoved.getId());
                                deleteDatabase(tripRemoved);
                                // Only one snackbar is held in the field; dismissing the earlier
                                // one ends its undo offer before a new one is shown.
                                if (snackbar != null) {
                                    snackbar.dismiss();
                                }

                                snackbar = Snackbar.make(findViewById(R.id.clayout), R.string.supprime, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.annuler, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The list is restored first, because
                                                // undoDeleteDatabase rewrites positions from the
                                                // list and needs the trip to be in it.
                                                recyclerViewTripAdapter.getData().add(position, tripRemoved);
                                                recyclerViewTripAdapter.notifyItemInserted(position);
                                                undoDeleteDatabase(tripRemoved, dataTrips);
                                            }
                                        });

                                snackbar.addCallback(
                                        new Snackbar.Callback() {
                                            @Override
                                            public void onDismissed(Snackbar snackbar, int event) {
                                                // Runs however the snackbar closes (timeout, undo or
                                                // replacement), since the list may have become empty
                                                // or non-empty.
                                                displayHelp();
                                            }
                                        });
                                snackbar.show();
                            }
                        })
                        .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling leaves the database untouched; only the list needs
                                // the trip back.
                                recyclerViewTripAdapter.getData().add(position, tripRemoved);
                                recyclerViewTripAdapter.notifyItemInserted(position);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                recyclerViewTripAdapter.getData().add(position, tripRemoved);
                                recyclerViewTripAdapter.notifyItemInserted(position);
                            }
                        });
                // Create the AlertDialog object and show it
                builder.create().show();

            }
        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerViewTrip);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the time focus changes, the views have been laid out, so Toolbox.displayHelp can read
        // the button's measured size.
        displayHelp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start replaces the adapter's list with the database contents, so
        // changes made while away appear on return.
        showTrips();
    }


    public void addTrip(View view) {
        AddTripAlertDialog.showAddTripAlertDialog(this, null, new AddTripAlertDialog.Listener() {

            @Override
            public void onAlertDialogDismiss(@NonNull Trip trip) {
                // The trip is appended before insertFinTripDatabase, which stores size - 1 as its
                // position: with 3 trips, the new one is stored at index 3.
                recyclerViewTripAdapter.getData().add(trip);
                recyclerViewTripAdapter.notifyDataSetChanged();
                insertFinTripDatabase(trip);
                displayHelp();
                // Posted so the scroll runs after the data change has reached the layout; an
                // immediate scroll could target a row that does not exist yet.
                recyclerViewTrip.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              recyclerViewTrip.scrollToPosition(recyclerViewTripAdapter.getData().size() - 1);
                                          }
                                      }
                );
            }
        });
    }

    private void showTrips() {
        // Every loaded trip is logged at debug level before it reaches the adapter.
        List<Trip> trips = DatabaseManager.getInstance().getDatabaseHandler().SelectTrips(DatabaseManager.getInstance().getWritableDB());
        for (Trip trip : trips) {
            Log.d(TAG, trip.print());
        }
        recyclerViewTripAdapter.setTrips(trips);
        recyclerViewTripAdapter.notifyDataSetChanged();

    }

    private void displayHelp() {
        Toolbox.displayHelp(floatingActionButton, imageViewHelp, textViewHelp, recyclerViewTripAdapter.getItemCount());
    }

    public void insertFinTripDatabase(Trip trip) {
        // The position is the list's last index, so this must follow the add to the adapter's
        // data.
        DatabaseManager.getInstance().getDatabaseHandler().InsertTrip(DatabaseManager.getInstance().getWritableDB(), trip, recyclerViewTripAdapter.getData().size() - 1);
    }

    public void updateTripDatabase(Trip trip) {
        // MAJ DE TOUT TRIP
        DatabaseManager.getInstance().getDatabaseHandler().updateTrip(DatabaseManager.getInstance().getWritableDB(), trip);
    }

    /**
     * By now the trip is already gone from the list, which was removed on swipe, so rewriting
     * positions closes the gap: deleting index 1 of 0, 1, 2 stores the old 2 as 1.
     */
    public void deleteDatabase(Trip tripRemoved) {
        DatabaseManager.getInstance().getDatabaseHandler().deleteTrip(DatabaseManager.getInstance().getWritableDB(), tripRemoved);
        //MAJ BD APRES SUPPRESSION
        updatePositionDatabase();
    }

    public void undoDeleteDatabase(Trip trip, List<DataTrip> dataTrips) {
        // The temporary position 0 is overwritten by updatePositionDatabase, which writes the
        // index the caller restored into the list. The data rows then go back under the trip's id
        // with positions 0 to n-1, in the order they were selected.
        int posTmp = 0;
        DatabaseManager.getInstance().getDatabaseHandler().InsertTrip(DatabaseManager.getInstance().getWritableDB(), trip, posTmp);
        // MAJ BD DES AUTRES ELEMENT
        updatePositionDatabase();
        // reinsertion des data suite a la suppression
        for (int pos = 0; pos < dataTrips.size(); pos++) {
            DataTrip dataTrip = dataTrips.get(pos);
            DatabaseManager.getInstance().getDatabaseHandler().InsertDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTrip, pos, (int) trip.getId());
        }
    }

    public void updatePositionDatabase() {
        // One update per trip, each storing its current list index, so the database order matches
        // the list after any move, delete or undo.
        for (int pos = 0; pos < recyclerViewTripAdapter.getData().size(); pos++) {
            Trip trip = recyclerViewTripAdapter.getData().get(pos);
            DatabaseManager.getInstance().getDatabaseHandler().updatePositionTrip(DatabaseManager.getInstance().getWritableDB(), pos, trip);
        }
    }
}
