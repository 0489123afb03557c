// Native game stand-in: answers com.zenvito.billing.NetworkChangeReceiver's native method, the
// same as org.cocos2dx.cpp's (see NativeGame).
package org.cocos2dx.nativegame;

import com.zenvito.billing.NetworkChangeReceiver;
import org.robolectric.annotation.Implements;

@Implements(NetworkChangeReceiver.class)
public class ShadowBillingNetworkChangeReceiver extends ShadowNetworkChangeReceiver {
}
