/*
 * Lists trips as rows showing the name, an optional date and the addresses of the trip's first and
 * last hotel, which are read from the database each time a row is bound. Tapping a row reports the
 * trip through Listener.onTripSelected. The edit button opens AddTripAlertDialog on that trip and,
 * once the dialog is confirmed, redraws the list and reports the trip through onTripUpdated.
 */
package com.norsalio.Trip;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalio.Database.DatabaseManager;
import com.norsalio.R;
import com.norsalio.Toolbox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripRecyclerViewAdapter extends RecyclerView.Adapter<TripRecyclerViewAdapter.TripViewHolder> {


    @NonNull
    private List<Trip> trips = new ArrayList<>();
    @NonNull
    private final Listener listener;

    public TripRecyclerViewAdapter(@NonNull Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list reference without notifying, so the rows change only after a later
     * notifyDataSetChanged.
     */
    public void setTrips(@NonNull List<Trip> trips) {
        this.trips = trips;
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_trip, parent, false);

        return new TripViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TripViewHolder holder, int position) {
        final Trip trip = trips.get(position);
        holder.titre.setText(trip.getNom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTripSelected(trip);
            }
        });

        holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTripAlertDialog.showAddTripAlertDialog(holder.itemView.getContext(),
                        trip, new AddTripAlertDialog.Listener() {
                            @Override
                            public void onAlertDialogDismiss(@NonNull Trip trip) {
                                // The dialog updates this same trip object, so the redraw shows
                                // its new name and date before the listener is told.
                                notifyDataSetChanged();
                                listener.onTripUpdated(trip);
                            }
                        });
            }
        });

        // A null calendar hides the date. Otherwise the view is made visible again, because
        // holders are reused.
        Calendar calendarTrip = trip.getCalendar();

        if (calendarTrip == null) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(Toolbox.formatDate(calendarTrip));
        }

        // All hotel views start hidden for the same reuse reason, and the checks below show only
        // those that have an address.
        holder.viewTripSeparator.setVisibility(View.GONE);
        holder.textViewPremierHotel.setVisibility(View.GONE);
        holder.imageViewArrowTo.setVisibility(View.GONE);
        holder.textViewDernierHotel.setVisibility(View.GONE);

        // The hotels are queried on each bind, so a row reflects hotels changed since the last
        // redraw.
        List<Hotel> hotels = DatabaseManager.getInstance().getDatabaseHandler()
                .SelectHotels(DatabaseManager.getInstance().getWritableDB(), (int) trip.getId());

        // Adresse du premier hôtel
        if (hotels.size() >= 1) {
            String adresseHotel = hotels.get(0).getAdresse();
            if (!adresseHotel.equals("")) {
                holder.viewTripSeparator.setVisibility(View.VISIBLE);
                holder.textViewPremierHotel.setVisibility(View.VISIBLE);
                holder.textViewPremierHotel.setText(adresseHotel);
            }
        }

        // Adresse du dernier hôtel
        if (hotels.size() >= 2) {
            // With three hotels A, B and C the row shows A, an arrow, then C, and B is never
            // shown. With two hotels where only the first address is empty, the separator and the
            // first address stay hidden while the arrow and the last address appear.
            String adresseHotel = hotels.get(hotels.size()-1).getAdresse();
            if (!adresseHotel.equals("")) {
                holder.imageViewArrowTo.setVisibility(View.VISIBLE);
                holder.textViewDernierHotel.setVisibility(View.VISIBLE);
                holder.textViewDernierHotel.setText(adresseHotel);
            }
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public List<Trip> getData() {
        return trips;
    }

    public interface Listener {
        void onTripUpdated(@NonNull Trip trip);

        void onTripSelected(@NonNull Trip trip);
    }


    /**
     * Views are looked up once per inflated row and reused across binds.
     */
    static class TripViewHolder extends RecyclerView.ViewHolder {

        private TextView titre;
        private TextView date;
        private ImageButton imageButtonEdit;
        private View viewTripSeparator;
        private TextView textViewPremierHotel;
        private ImageView imageViewArrowTo;
        private TextView textViewDernierHotel;

        private TripViewHolder(View itemView) {
            super(itemView);
            titre = itemView.findViewById(R.id.titre);
            date = itemView.findViewById(R.id.row_list_trip_date);
            imageButtonEdit = itemView.findViewById(R.id.edit);
            viewTripSeparator = itemView.findViewById(R.id.trip_separator);
            textViewPremierHotel = itemView.findViewById(R.id.premier_hotel);
            imageViewArrowTo = itemView.findViewById(R.id.arrow_to);
            textViewDernierHotel = itemView.findViewById(R.id.dernier_hotel);
        }
    }

}
