/*
 * Shows the ordered steps (hotels and activities) of one trip in a RecyclerView and keeps the list
 * and the database in step. onResume reloads the list from DatabaseManager, so steps created by
 * the add screens appear when the user comes back. Dragging reorders only the in-memory list and
 * writes positions once the gesture ends; swiping removes a step, deletes its row and offers a
 * Snackbar undo that reinserts it. Every database write rebuilds the share intent from the current
 * list, and the provider may still be null on the first onResume, so onCreateOptionsMenu sets the
 * intent again.
 */
package com.norsalio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.Database.DatabaseManager;
import com.norsalio.Trip.Activite;
import com.norsalio.Trip.DataTrip;
import com.norsalio.Trip.DataTripRecyclerViewAdapter;
import com.norsalio.Trip.Hotel;
import com.norsalio.Trip.management.AddActiviteActivity;
import com.norsalio.Trip.management.AddHotelActivity;
import com.norsalio.maps.MapsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataTripActivity extends AppCompatActivity {
    Snackbar snackbar;
    private static final String TAG = "DataTripActivity";
    /**
     * Read from the intent with a default of 0, then cast to int for every database call.
     */
    private long tripID;
    private String tripName;

    private RecyclerView recyclerViewDataTrip;
    private DataTripRecyclerViewAdapter recyclerViewDataTripAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private ShareActionProvider mShareActionProvider;

    FloatingActionButton floatingActionButton;
    ImageView imageViewHelp;
    TextView textViewHelp;

    public static final String EXTRA_TRIP_ID = "extraTripId";
    public static final String EXTRA_TRIP_NAME = "extraTripName";

    /**
     * Puts in both extras that onCreate reads; without them, tripID becomes 0 and the title is not
     * changed.
     */
    public static void startActivity(@NonNull Context context, long tripId, @NonNull String tripName) {
        Intent intent = new Intent(context, DataTripActivity.class);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        intent.putExtra(EXTRA_TRIP_NAME, tripName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datatrip);

        floatingActionButton = findViewById(R.id.fab_add_datatrip);
        imageViewHelp = findViewById(R.id.arrow_tuto);
        textViewHelp = findViewById(R.id.text_ajouter_etape);

        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalArgumentException("You must use DataTripActivity#startActivity to start this activity");
        }
        // A missing extra gives 0 here; nothing rejects that value.
        tripID = intent.getLongExtra(EXTRA_TRIP_ID, 0);
        tripName = intent.getStringExtra(EXTRA_TRIP_NAME);
        if (tripName != null) {
            setTitle(tripName);
        }

        // Runs before any query, since onResume, which queries the steps, always follows onCreate.
        DatabaseManager.getInstance().checkNeedLoadDatabase(this);

        // récupère le RecyclerView
        recyclerViewDataTrip = findViewById(R.id.recycler_view_datatrip);
        recyclerViewDataTrip.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerViewDataTrip.setLayoutManager(mLayoutManager);

        recyclerViewDataTripAdapter = new DataTripRecyclerViewAdapter(this);
        recyclerViewDataTrip.setAdapter(recyclerViewDataTripAdapter);


        /* Swipe et déplacement */
        final ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                // Drag is vertical only; a swipe toward either side deletes the same way.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Vibration marks only the start of a drag, not a swipe or a release.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    Toolbox.faitVibrer(viewHolder.itemView);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Called each time the dragged item passes a neighbour, so a long drag is a chain
                // of adjacent swaps: moving index 0 to 2 swaps 0↔1 and then 1↔2. The database is
                // not touched here.
                Collections.swap(recyclerViewDataTripAdapter.getData(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                recyclerViewDataTripAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs once the item is released, so positions are written once per
                // gesture rather than on every swap.
                updatePositions();
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // Captured before removal so the undo action can put the step back at the same
                // index.
                final int position = viewHolder.getAdapterPosition();
                final DataTrip dataTripRemoved = recyclerViewDataTripAdapter.getData().remove(position);
                recyclerViewDataTripAdapter.notifyItemRemoved(position);

                // Deletes the row, then renumbers the remaining rows to close the gap.
                deleteDatabase(dataTripRemoved);

                // SnackBar avec un undo éventuel
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                snackbar = Snackbar.make(findViewById(R.id.clayout), getString(R.string.supprime), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.annuler), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restores the list first so that undoDeleteDatabase renumbers
                                // from an order that already contains the step.
                                recyclerViewDataTripAdapter.getData().add(position, dataTripRemoved);
                                recyclerViewDataTripAdapter.notifyItemInserted(position);

                                undoDeleteDatabase(dataTripRemoved);
                            }
                        });
                // onDismissed fires on timeout and after the undo action alike, so the help
                // display follows the final item count.
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        displayHelp();
                    }
                });
                snackbar.show();
            }
        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerViewDataTrip);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // For example, 3 steps before leaving for an add screen and 4 on return sets
        // shouldScrollToEnd, and the list scrolls to index 3. If the adapter has no list yet,
        // nothing scrolls.
        final List<DataTrip> dataTrips = DatabaseManager.getInstance().getDatabaseHandler().SelectDataTrips(DatabaseManager.getInstance().getWritableDB(), (int) tripID);
        final List<DataTrip> oldData = recyclerViewDataTripAdapter.getData();
        final boolean shouldScrollToEnd = oldData != null && oldData.size() < dataTrips.size();

        recyclerViewDataTripAdapter.setData(dataTrips);
        displayHelp();
        setShareIntent();

        if (shouldScrollToEnd) {
            // Posted so the scroll runs after the RecyclerView has laid out the new data.
            recyclerViewDataTrip.post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewDataTrip.scrollToPosition(dataTrips.size() - 1);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Récupère l'item partage
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Configure le ShareActionProvider à partir de l'item
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        setShareIntent();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnSuper;

        // Only the map item is handled here; every other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.map:
                launchMaps();
                returnSuper = true;
                break;
            default:
                returnSuper = super.onOptionsItemSelected(item);
                break;
        }

        return returnSuper;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Also refreshes the help after focus returns, for example when a dialog closes.
        displayHelp();
    }

    /**
     * The positive button opens the hotel screen and the negative button opens the activity
     * screen, both for this trip and with null as the third argument. The new step shows up
     * through the reload in onResume.
     */
    public void addItem(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ajouter_une_etape))
                .setMessage(getString(R.string.que_voulez_vous_ajouter))
                .setPositiveButton(getString(R.string.un_hotel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AddHotelActivity.startActivity(DataTripActivity.this, tripID, null);
                    }
                })
                .setNegativeButton(getString(R.string.une_activite), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AddActiviteActivity.startActivity(DataTripActivity.this, tripID, null);
                    }
                })
                .setIcon(android.R.drawable.ic_input_add)
                .show();
    }

    public void launchMaps() {
        // Checks run in order: connectivity, then a non-empty list, then at least one step with a
        // non-null, non-empty address. Each failing check shows its own toast.
        if (!Toolbox.isConnectedToInternet(this))
            Toolbox.displayErrorToast(this, getString(R.string.devez_etre_connecte_pour_afficher_carte));
        else if (recyclerViewDataTripAdapter.getData().size() != 0) {
            boolean containsAnAdress = false;
            for (DataTrip dataTrip: recyclerViewDataTripAdapter.getData()) {
                if (dataTrip.getAdresse() != null && !dataTrip.getAdresse().equals("")) {
                    containsAnAdress = true;
                    break;
                }
            }
            if (!containsAnAdress)
                Toolbox.displayWarningToast(this, getString(R.string.aucune_adresse_renseigne));
            else {
                ArrayList<Hotel> hotels = new ArrayList<Hotel>();
                ArrayList<Activite> activites = new ArrayList<Activite>();

                // Splits the steps by type while keeping list order; a DataTrip that is neither a
                // Hotel nor an Activite is left out of both lists.
                for (int i = 0; i < recyclerViewDataTripAdapter.getData().size(); i++) {
                    DataTrip dataTrip = recyclerViewDataTripAdapter.getData().get(i);
                    if (dataTrip instanceof Hotel) {
                        hotels.add((Hotel) dataTrip);
                    }
                    else if (dataTrip instanceof Activite) {
                        activites.add((Activite) dataTrip);
                    }
                }

                MapsActivity.startActivity(this, tripName, hotels, activites);
            }
        }
        else
            Toolbox.displayWarningToast(this, getString(R.string.devez_avoir_une_etape_pour_afficher_carte));
    }

    public void displayHelp() {
        // Passes the adapter's current item count.
        Toolbox.displayHelp(floatingActionButton, imageViewHelp, textViewHelp, recyclerViewDataTripAdapter.getItemCount());
    }

    /**
     * Appelle le provider pour envoyer une recommandation
     */
    private void setShareIntent() {
        Intent shareIntent = createShareIntent();

        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Crée l'intent pour partager
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The subject is the window title, which is the trip name when one was passed in.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());

        String strVoyage = "";

        // Hotels are numbered from 1 in list order, and an activity gets an indent and the arrow
        // string under the hotel before it. For Hotel A, Activity B, Hotel C the text is "1 - A",
        // newline, indent, arrow, "B", newline, blank line, "2 - C", newline. The blank line comes
        // from the extra newline added before every hotel except the first.
        int numHotel = 1;

        for (DataTrip dataTrip: recyclerViewDataTripAdapter.getData()) {
            if (dataTrip instanceof Hotel) {
                if (! strVoyage.equals(""))
                    strVoyage += "\n";

                strVoyage += numHotel + " - ";
                numHotel++;
            }
            else if (dataTrip instanceof Activite) {
                strVoyage += "  " + getString(R.string.arrow_right) + " ";
            }

            strVoyage += dataTrip.printShare();

            strVoyage += "\n";
        }

        // The footer is appended even when the list is empty.
        shareIntent.putExtra(Intent.EXTRA_TEXT, strVoyage +
                "\nEnvoyé depuis l'application \"" + getString(R.string.app_name) + "\" sur Android !" +
                "\nhttps://play.google.com/store/apps/details?id=com.norsalio");

        return shareIntent;
    }

    /**
     * Modifie les positions
     */
    private void updatePositions() {
        // Both the database and the in-memory objects take the list index as their position, so
        // after this call they agree, numbered from 0.
        updatePositionDatabase();
        for (int pos = 0; pos < recyclerViewDataTripAdapter.getData().size(); pos++) {
            recyclerViewDataTripAdapter.getData().get(pos).setPosition(pos);
        }
    }

    // SAVE METHODES

    /**
     * Sauve tous les DataTrips
     */
    @Deprecated
    public void saveDatabase() {
        // Replaces every row of the trip with the list, reinserting each step at its index.
        DatabaseManager.getInstance().getDatabaseHandler().deleteAllDataTripFromTrip(DatabaseManager.getInstance().getWritableDB(), tripID);
        for (int pos = 0; pos < recyclerViewDataTripAdapter.getData().size(); pos++) {
            DataTrip dataTrip = recyclerViewDataTripAdapter.getData().get(pos);
            DatabaseManager.getInstance().getDatabaseHandler().InsertDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTrip, pos, (int) tripID);
        }
        setShareIntent();
    }

    /**
     * The step must already be the last item in the adapter: with 4 items after the append, it is
     * stored at position 3.
     */
    public void insertFinDatabase(DataTrip dataTrip) {
        DatabaseManager.getInstance().getDatabaseHandler().InsertDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTrip,
                recyclerViewDataTripAdapter.getItemCount() - 1, (int) tripID);
        setShareIntent();
    }

    public void updateDataTripDatabase(DataTrip dataTrip) {
        // Changes the existing row in place; the position is not touched.
        DatabaseManager.getInstance().getDatabaseHandler().updateDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTrip);
        setShareIntent();
    }

    /**
     * The step is already back in the list at its old index, so the renumbering gives its new row
     * the right position along with all the others.
     */
    public void undoDeleteDatabase(DataTrip dataTripInserted) {
        int posTmp = 0; // Position temporaire, corrigée ensuite par updatePositions()
        DatabaseManager.getInstance().getDatabaseHandler().InsertDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTripInserted, posTmp, (int) tripID);
        updatePositions(); // On modifie que maintenant ! Pas avant.
        setShareIntent();
    }

    /**
     * Sauve toutes les étapes, n'en supprime qu'une.
     */
    public void deleteDatabase(DataTrip dataTripRemoved) {
        // Runs after the step has left the list, so removing index 1 of 4 leaves the remaining
        // rows at positions 0, 1 and 2.
        DatabaseManager.getInstance().getDatabaseHandler().deleteDataTrip(DatabaseManager.getInstance().getWritableDB(), dataTripRemoved);
        updatePositions();
        setShareIntent();
    }

    /**
     * Update tous les DataTrip en BDD (sans supprimer)
     */
    public void updatePositionDatabase() {
        // Issues one update per step, keyed by its current list index; nothing is deleted or
        // inserted.
        for (int pos = 0; pos < recyclerViewDataTripAdapter.getData().size(); pos++) {
            DataTrip dataTrip = recyclerViewDataTripAdapter.getData().get(pos);
            DatabaseManager.getInstance().getDatabaseHandler().updatePositionDataTrip(DatabaseManager.getInstance().getWritableDB(), pos, dataTrip);
        }
        setShareIntent();
    }
}
