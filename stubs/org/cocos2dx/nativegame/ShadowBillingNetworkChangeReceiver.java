// Native game stand-in: answers com.zenvito.billing.NetworkChangeReceiver's native method (see NativeGame).
package org.cocos2dx.nativegame;

import com.zenvito.billing.NetworkChangeReceiver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(NetworkChangeReceiver.class)
public class ShadowBillingNetworkChangeReceiver extends ShadowBroadcastReceiver {
    @Implementation
    public static void native_network_connected_callback() {
        NativeGame.call("native_network_connected_callback");
    }
}
