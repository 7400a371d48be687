/*
 * Holds one trip of the list: its database id (-1 until stored), its list position, its nom and an
 * optional start date. print gives a one-line text form of the trip, and TripComparator sorts
 * trips by position.
 */
package com.norsalio.Trip;

import android.support.annotation.Nullable;

import com.norsalio.Toolbox;

import java.util.Calendar;
import java.util.Comparator;

/**
 * A trip of the list. A calendar at time 0 means "no date", so getCalendar returns null for it.
 */
public class Trip {
    private long id = -1;
    private int position;
    private String nom;
    @Nullable
    private Calendar calendar;

    public Trip(String nom, @Nullable Calendar calendar) {
        this.nom = nom;
        this.calendar = calendar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    @Nullable
    public Calendar getCalendar() {
        // Only this getter hides a zero time; the field keeps whatever was set, so a calendar set
        // at time 0 still reads back as null.
        if (calendar == null || calendar.getTimeInMillis() == 0) {
            return null;
        }
        return calendar;
    }

    public void setCalendar(@Nullable Calendar calendar) {
        this.calendar = calendar;
    }

    public String print() {
        // For example, id 3, position 1, nom "Japon" and no date give "Trip 3 (position 1) :
        // Japon", with no trailing comma.
        return "Trip " + id + " (position " + position + ") : " + nom
                + (getCalendar() != null ? ", " + Toolbox.formatDate(getCalendar()) : "");
    }

    /**
     * Orders trips by ascending position.
     */
    public static class TripComparator implements Comparator<Trip> {
        @Override
        public int compare(Trip o1, Trip o2) {
            // Explicit comparisons rather than subtraction mean extreme positions cannot overflow,
            // and ties give 0.
            return o1.getPosition() < o2.getPosition() ? -1 :
                    o1.getPosition() > o2.getPosition() ? 1 : 0;
        }
    }
}
