// Native game stand-in: answers AndroidUtils's native methods (see NativeGame).
package org.cocos2dx.nativegame;

import org.cocos2dx.cpp.AndroidUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUtils.class)
public class ShadowAndroidUtils {
    @Implementation
    public static void native_permission_checked_callback(boolean granted) {
        NativeGame.call("native_permission_checked_callback", granted);
    }
}
