/*
 * Turns each connectivity broadcast into a single yes/no call on the installed listener; onReceive
 * hands the check to isConnected, which reads the active network from the system
 * ConnectivityManager.
 */
package app.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION; each broadcast tells the listener whether
 * the device has a connected active network.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkStateChanged(boolean isConnected);
    }

    public NetworkListener listener;

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener, or after it is given null, are dropped
        // without querying connectivity.
        if (listener == null)
            return;
        listener.onNetworkStateChanged(isConnected(context));
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null) counts as disconnected, as does a missing ConnectivityManager
        // above.
        return info != null && info.isConnected();
    }
}
