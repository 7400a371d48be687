/*
 * Hotel is the trip entry kind whose getType gives the view type for hotel rows, and it can be
 * rebuilt from a Parcel through CREATOR.
 */
package com.norsalio.Trip;

import android.os.Parcel;
import android.os.Parcelable;

public class Hotel extends DataTrip {
    public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
        @Override
        public Hotel createFromParcel(Parcel in) {
            return new Hotel(in);
        }

        @Override
        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };

    public Hotel(String nom, String adresse) {
        super(nom, adresse);
    }

    @Override
    public int getType() {
        return Type.Hotel.ordinal();
    }


    /**
     * Returns "name (address)", only the name, only the address, or an empty string when both are
     * null or empty.
     */
    @Override
    public String printShare() {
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


    public Hotel(Parcel in) {
        super(in);
    }

}
