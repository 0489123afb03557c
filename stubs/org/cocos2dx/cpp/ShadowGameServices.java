// Native game stand-in: answers GameServices' native methods (see NativeGame).
package org.cocos2dx.cpp;

import org.cocos2dx.nativegame.NativeGame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameServices.class)
public class ShadowGameServices {
    @Implementation
    public static void native_signin_callback() {
        NativeGame.call("native_signin_callback");
    }

    @Implementation
    public static void native_load_callback(GameServices.AchievementData[] achievementsList) {
        NativeGame.call("native_load_callback", (Object) achievementsList);
    }

    @Implementation
    public static void native_loadGameRequestedCallback(byte[] data) {
        NativeGame.call("native_loadGameRequestedCallback", (Object) data);
    }

    @Implementation
    public static void native_saveGameRequestedCallback() {
        NativeGame.call("native_saveGameRequestedCallback");
    }
}
