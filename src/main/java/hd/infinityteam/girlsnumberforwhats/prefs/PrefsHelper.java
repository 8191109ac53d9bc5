/*
 * Static helpers over the private app_prefs store that keep a first-run flag and a saved date
 * string.
 */
package hd.infinityteam.girlsnumberforwhats.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isFirstRun(Context context) {
        // An unset flag reads as true, so a fresh install counts as a first run until
        // setFirstRun(false) is called.
        return prefs(context).getBoolean("first_run", true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        prefs(context).edit().putBoolean("first_run", firstRun).apply();
    }

    public static void saveDate(Context context, String date) {
        prefs(context).edit().putString("date", date).apply();
    }
}
