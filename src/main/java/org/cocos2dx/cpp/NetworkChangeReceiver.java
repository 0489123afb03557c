/*
 * Tells native code when the device gains a network connection. init registers a receiver for
 * connectivity broadcasts on the game context, and each broadcast that finds an active, connected
 * network calls native_network_connected_callback. Each init call registers one more receiver, so
 * calling it twice doubles the callbacks.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static void init() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Cocos2dxActivity.getContext().registerReceiver(new NetworkChangeReceiver(), filter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.w("NetworkChangeReceiver", "onReceive");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Disconnect broadcasts and broadcasts with no active network are ignored, so native code
        // only hears about connections.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            native_network_connected_callback();
        }
    }

    public static native void native_network_connected_callback();
}
