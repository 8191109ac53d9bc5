/*
 * On every broadcast it receives, checks the active network and shows a connection-lost toast when
 * nothing is connected.
 */
package hd.infinityteam.girlsnumberforwhats.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hd.infinityteam.girlsnumberforwhats.R;
import hd.infinityteam.girlsnumberforwhats.util.Utils;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and it is treated the same as
        // disconnected; a working connection shows nothing.
        if (info == null || !info.isConnected()) {
            Utils.showToast(context, context.getString(R.string.msg_connection_lost));
        }
    }
}
