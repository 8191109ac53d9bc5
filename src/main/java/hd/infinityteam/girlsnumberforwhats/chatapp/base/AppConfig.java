package hd.infinityteam.girlsnumberforwhats.chatapp.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared chat state (the stored chat count, this device's and the partner's ids) and the network
 * check.
 */
public class AppConfig {
    public static int count;
    public static String deviceId;
    public static String userId;
    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
