// Native game stand-in: answers InAppPurchases's native methods (see NativeGame).
package org.cocos2dx.nativegame;

import com.zenvito.billing.InAppPurchases;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InAppPurchases.class)
public class ShadowInAppPurchases {
    @Implementation
    public static void on_init_complete() {
        NativeGame.call("on_init_complete");
    }

    @Implementation
    public static void on_purchase_complete(String sku) {
        NativeGame.call("on_purchase_complete", sku);
    }

    @Implementation
    public static void on_error(String location, int error) {
        NativeGame.call("on_error", location, error);
    }

    @Implementation
    public static void on_query_complete(InAppPurchases.ProductInfo[] products) {
        NativeGame.call("on_query_complete", (Object) products);
    }
}
