/*
 * Calls into native code each time the system broadcasts a connectivity change and an active
 * network is connected. init registers a new receiver instance on the activity context for that
 * broadcast. onReceive checks the current active network and ignores disconnections.
 */
package com.zenvito.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    public static void init() {
        IntentFilter broadcastFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Cocos2dxActivity.getContext().registerReceiver(new NetworkChangeReceiver(), broadcastFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("NetworkChangeReceiver", "onReceive");

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no network at all, the active network is null and nothing is reported.
        if (activeNetwork != null) {
            if(activeNetwork.isConnected()) {
                native_network_connected_callback();
            }
        }
    }

    public static native void native_network_connected_callback();
}
