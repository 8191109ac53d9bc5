/*
 * Lazily created singleton storing one "accepted" flag in the private "consent" preferences file.
 * The first caller's application context is kept and later contexts are ignored. The flag reads
 * false until it is set.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user accepted the chat's terms.
 */
public class ConsentManager {
    private static ConsentManager instance;
    private final SharedPreferences prefs;

    private ConsentManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public boolean isAccepted() {
        return prefs.getBoolean("accepted", false);
    }

    public void setAccepted(boolean accepted) {
        prefs.edit().putBoolean("accepted", accepted).apply();
    }
}
