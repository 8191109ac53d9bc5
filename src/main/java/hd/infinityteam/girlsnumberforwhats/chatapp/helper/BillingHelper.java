package hd.infinityteam.girlsnumberforwhats.chatapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has rated the app; rating lets the chat go on past the free count.
 */
public class BillingHelper {
    private static BillingHelper instance;
    private final SharedPreferences prefs;

    private BillingHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public static synchronized BillingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillingHelper(context);
        }
        return instance;
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }
}
