/*
 * Base of the two kinds of trip step, holding the fields they share: database id, owning trip id,
 * position within the trip, nom, adresse and optional coordinates. Subclasses supply their view
 * type and share text. They extend the Parcel layout by calling this class's constructor and
 * writeToParcel before handling their own fields. DataTripComparator sorts steps by position.
 */
package com.norsalio.Trip;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Comparator;

/**
 * A step of a trip: a hotel or an activity. The id is -1 until the step is stored.
 */
public abstract class DataTrip implements Parcelable {
    /**
     * The ordinals are the adapter's view types.
     */
    public enum Type {
        Hotel, Activite
    }

    private long id = -1;
    private long tripId;
    private int position;
    private String nom;
    private String adresse;
    @Nullable
    private LatLng latLng;

    public DataTrip(String nom, String adresse) {
        this.nom = nom;
        this.adresse = adresse;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (id, tripId, position, nom,
     * adresse, latLng), so a change to one method needs the same change in the other.
     */
    public DataTrip(Parcel in) {
        id = in.readLong();
        tripId = in.readLong();
        position = in.readInt();
        nom = in.readString();
        adresse = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(tripId);
        dest.writeInt(position);
        dest.writeString(nom);
        dest.writeString(adresse);
        // A null latLng is written as a null Parcelable and is read back as null.
        dest.writeParcelable(latLng, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract int getType();

    public abstract String printShare();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    @Nullable
    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(@Nullable LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Longitude first, as the database stores and reads it.
     */
    public void setLatLng(double longitude, double latitude) {
        // Example: setLatLng(139.69, 35.68) gives latitude 35.68 and longitude 139.69.
        this.latLng = new LatLng(latitude, longitude);
    }

    /**
     * Orders steps by ascending position.
     */
    public static class DataTripComparator implements Comparator<DataTrip> {
        @Override
        public int compare(DataTrip o1, DataTrip o2) {
            // Explicit comparisons avoid the overflow that subtracting two extreme int positions
            // could cause, and equal positions compare as 0.
            return o1.getPosition() < o2.getPosition() ? -1 :
                    o1.getPosition() > o2.getPosition() ? 1 : 0;
        }
    }
}
