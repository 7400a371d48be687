/*
 * Static helpers shared by screens: haptic feedback, toasts, a connectivity check, margin setting
 * in a CoordinatorLayout, the empty-list help hint and date formatting. The three display methods
 * share one static Toast and cancel it before showing a new one, so a new message replaces the
 * previous one instead of queueing behind it.
 */
package com.norsalio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

public class Toolbox {
    private static Toast toast;

    public static void faitVibrer(View view) {
        // FLAG_IGNORE_GLOBAL_SETTING makes the feedback fire even when haptic feedback is turned
        // off in system settings.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    public static void displayToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void displayWarningToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toasty.warning(context, message, Toast.LENGTH_LONG, true);
        toast.show();
    }

    public static void displayErrorToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toasty.error(context, message, Toast.LENGTH_LONG, true);
        toast.show();
    }

    public static void hideToast() {
        // The reference is kept after cancelling, so later calls cancel that same toast again.
        if (toast != null) {
            toast.cancel();
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network; a connection still being set up counts as
        // connected.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    //  METHODE POUR CHANGER LES MARGES DANS UN CoordinatorLayout
    public static void setMargin(View view, int left, int right, int top, int bottom) {
        // The cast requires the view's parent to be a CoordinatorLayout. The parameters come in
        // left, right, top, bottom order, while setMargins takes left, top, right, bottom, so they
        // are reordered here.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }
    public static void displayHelp(FloatingActionButton floatingActionButton, ImageView imageView, TextView textView, int nbDataDisplayed) {
        // A count of zero or less shows the hint. The arrow sits left of and above the button:
        // with a 56 px wide and tall button and 16 px margins, the right margin is 67 + 16 = 83
        // and the bottom margin is 56 / 5 = 11 + 16 = 27. The text is raised further by the
        // arrow's height.
        if (nbDataDisplayed <= 0) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            int fab_w = floatingActionButton.getWidth();
            int fab_h = floatingActionButton.getHeight();

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) floatingActionButton.getLayoutParams();
            Toolbox.setMargin(imageView,
                    lp.leftMargin,
                    (int) (fab_w * 1.2) + lp.rightMargin,
                    lp.topMargin,
                    (fab_h / 5) + lp.bottomMargin);
            int img_h = imageView.getHeight();
            Toolbox.setMargin(textView,
                    lp.leftMargin,
                    (int) (fab_w * 1.2) + lp.rightMargin,
                    lp.topMargin,
                    img_h + (fab_h / 5) + lp.bottomMargin);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

        }
    }

    public static String formatDate(@NonNull Calendar c){
        int jour = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. Day and month are zero-padded to two digits
        // and the year is not: day 5 with MONTH 2 gives "05/03/" followed by the year.
        int mois = (c.get(Calendar.MONTH)+1);
        int annee = c.get(Calendar.YEAR);

        String sJour = ""+jour;
        if(jour < 10){
            sJour = "0"+sJour;
        }
        String sMois = ""+mois;
        if(mois < 10){
            sMois = "0"+sMois;
        }
        String sAnnee = ""+annee;
        return sJour + "/" + sMois + "/" + sAnnee;
    }
}
