/*
 * Holds a trip step of the activity kind, adding a description to the nom and adresse kept by
 * DataTrip. It flattens itself to a Parcel by writing the base fields first and the description
 * last, and the Parcel constructor reads them back in that same order.
 */
package com.norsalio.Trip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity of a trip: a step with a description.
 */
public class Activite extends DataTrip {
    public static final Parcelable.Creator<Activite> CREATOR = new Parcelable.Creator<Activite>() {
        @Override
        public Activite createFromParcel(Parcel in) {
            return new Activite(in);
        }

        @Override
        public Activite[] newArray(int size) {
            return new Activite[size];
        }
    };

    private String description;

    public Activite(String nom, String adresse, String description) {
        super(nom, adresse);
        this.description = description;
    }

    public Activite(Parcel in) {
        super(in);
        // The description is read after super(in) has consumed the base fields, matching the order
        // writeToParcel writes them.
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getType() {
        // With the enum order Hotel, Activite this returns 1, so reordering the enum changes this
        // step's view type.
        return Type.Activite.ordinal();
    }

    @Override
    public String printShare() {
        // The description is left out. For example, nom "Temple" with adresse "Nara" gives "Temple
        // (Nara)", an empty nom with adresse "Osaka" gives "Osaka", and null or empty values for
        // both give "".
        String ret = "";
        if (getNom() != null && !getNom().equals("")) {
            ret+=getNom();
            if (getAdresse() != null && !getAdresse().equals("")) {
                ret += " (" + getAdresse() + ")";
            }
        } else if (getAdresse() != null && !getAdresse().equals("")) {
            ret+=getAdresse();
        }
        return ret;
    }
}
