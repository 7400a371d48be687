/*
 * Stand-in for the Toasty library, which no registry here serves: a plain toast of the message.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {
    public static Toast warning(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    private Toasty() { }
}
