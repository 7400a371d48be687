/*
 * Feeds a RecyclerView with a trip's hotels and activities, and each kind has its own row layout.
 * The view type is the ordinal returned by DataTrip.getType. onCreateViewHolder turns it back into
 * a Type to pick the layout and to tell the holder which views to look up. Each row has an edit
 * button that opens the matching edit screen, and tapping the row toggles a hidden button that
 * opens the address in a map app.
 */
package com.norsalio.Trip;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norsalio.DataTripActivity;
import com.norsalio.R;
import com.norsalio.Trip.management.AddActiviteActivity;
import com.norsalio.Trip.management.AddHotelActivity;

import java.util.List;

public class DataTripRecyclerViewAdapter extends
        RecyclerView.Adapter<DataTripRecyclerViewAdapter.DataTripViewHolder> {

    /**
     * It is set only through setData, and getItemCount reads its size, so setData has to run
     * before the adapter is asked for its count.
     */
    private List<DataTrip> dataTrips;
    DataTripActivity dataTripActivity;


    public DataTripRecyclerViewAdapter(DataTripActivity dataTripActivity) {
        this.dataTripActivity = dataTripActivity;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void setData(List<DataTrip> dataTrips) {
        this.dataTrips = dataTrips;
        notifyDataSetChanged();
    }

    @Override
    public DataTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: a Hotel row reports Type.Hotel.ordinal(), which indexes back
        // to Type.Hotel here.
        DataTrip.Type type = DataTrip.Type.values()[viewType];
        View itemView;
        switch (type) {
            case Activite:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_list_activite, parent, false);
                break;
            case Hotel:
               itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_list_hotel, parent, false);
                break;
            default:
                return null;
        }
        return new DataTripViewHolder(itemView, type);
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getType();
    }

    @Override
    public void onBindViewHolder(final DataTripViewHolder holder, int position) {
        final DataTrip dataTrip = dataTrips.get(position);
        holder.titre.setText(dataTrip.getNom());
        holder.adresse.setText(dataTrip.getAdresse());
        // A reused holder may still show the go button of the item it held before.
        holder.buttonAller.setVisibility(View.GONE);
        holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataTrip instanceof Hotel) {
                    AddHotelActivity.startActivity
                            (dataTripActivity, dataTrip.getTripId(), (Hotel) dataTrip);
                } else if (dataTrip instanceof Activite) {
                    AddActiviteActivity.startActivity
                            (dataTripActivity, dataTrip.getTripId(), (Activite) dataTrip);
                }
                holder.buttonAller.setVisibility(View.GONE);
            }
        });

        // Only activity rows have a description view. For hotels the holder's description stays
        // null, so it is used only on this branch.
        if (dataTrip.getType() == DataTrip.Type.Activite.ordinal()) {
            holder.description.setText(((Activite) dataTrip).getDescription());
        }

        holder.buttonAller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adresse = holder.adresse.getText().toString();
                // The address is read from the row's text view at click time. A geo URI with
                // coordinates 0,0 and a q parameter asks a map app to search for that text, and
                // Uri.encode escapes it, so a space becomes %20.
                String query = "geo:0,0?q=" + Uri.encode(adresse);
                dataTripActivity.startActivity
                        (new Intent(Intent.ACTION_VIEW, Uri.parse(query)));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is shown only when it is hidden and the address is non-empty; any
                // other tap hides it, so a row without an address never shows it.
                if (holder.buttonAller.getVisibility() == View.GONE
                        && !holder.adresse.getText().toString().equals("")) {
                    holder.buttonAller.setVisibility(View.VISIBLE);
                } else {
                    holder.buttonAller.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataTrips.size();
    }

    public List<DataTrip> getData() {
        return dataTrips;
    }

    public static class DataTripViewHolder extends RecyclerView.ViewHolder {

        public TextView titre;
        public TextView adresse;
        public TextView description;
        ImageButton imageButtonEdit;
        Button buttonAller;

        /**
         * type decides whether the description view is looked up.
         */
        public DataTripViewHolder(View itemView, DataTrip.Type type) {
            super(itemView);
            titre = itemView.findViewById(R.id.titre);
            adresse = itemView.findViewById(R.id.adresse);
            imageButtonEdit = itemView.findViewById(R.id.edit);
            buttonAller = itemView.findViewById(R.id.aller);
            switch (type) {
                case Activite:
                    description = itemView.findViewById(R.id.description);
                    break;
                case Hotel:
                    break;
            }

        }
    }

}
