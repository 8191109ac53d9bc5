/*
 * Small static helpers: a year-month-day date formatter and a short toast.
 */
package hd.infinityteam.girlsnumberforwhats.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
