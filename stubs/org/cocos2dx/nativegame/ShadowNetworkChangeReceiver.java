// Native game stand-in: answers NetworkChangeReceiver's native methods (see NativeGame).
package org.cocos2dx.nativegame;

import org.cocos2dx.cpp.NetworkChangeReceiver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(NetworkChangeReceiver.class)
public class ShadowNetworkChangeReceiver extends ShadowBroadcastReceiver {
    @Implementation
    public static void native_network_connected_callback() {
        NativeGame.call("native_network_connected_callback");
    }
}
