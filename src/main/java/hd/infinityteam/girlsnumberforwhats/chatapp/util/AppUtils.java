/*
 * Static app helpers: an update check comparing the installed versionCode with the one AppStore
 * reports, a share intent carrying the app's store link, and a network check through AppConfig.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import appstore.AppStore;
import hd.infinityteam.girlsnumberforwhats.chatapp.base.AppConfig;

public class AppUtils {
    /** Whether the store publishes a newer version than this one. */
    public static boolean mustUpdate(Context context) {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return AppStore.getPublishedVersionCode(context.getPackageName()) > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getInviteIntent(Context context) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "Chat with strangers: https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static boolean isNetworkConnected(Context context) {
        return new AppConfig(context).isNetworkAvailable();
    }
}
