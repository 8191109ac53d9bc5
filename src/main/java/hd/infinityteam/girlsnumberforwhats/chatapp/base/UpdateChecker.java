/*
 * Asks AppUtils.mustUpdate and, only when it returns true, shows a snackbar on the given view that
 * stays until dismissed. Its Update action opens the app's own store page through a market: link.
 */
package hd.infinityteam.girlsnumberforwhats.chatapp.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import hd.infinityteam.girlsnumberforwhats.chatapp.util.AppUtils;

/**
 * Tells the user, on the given view, when the store publishes a newer version of the app.
 */
public class UpdateChecker {
    public static void check(final Context context, View view) {
        if (AppUtils.mustUpdate(context)) {
            Snackbar.make(view, "A new version is available", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Update", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be
                                // an Activity. If no installed app handles the market: scheme, the
                                // exception is only logged and nothing opens.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (ActivityNotFoundException e) {
                                Log.i("UpdateChecker", e.getMessage());
                            }
                        }
                    }).show();
        }
    }
}
