/*
 * Hands out the current Cocos2dx context, once cast to Activity for code that needs an activity
 * and once as a plain Context.
 */
package com.evrimex.util;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏运行中的 Activity
 */
public final class Worker {

    public static Activity gameActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    public static Context gameContext() {
        return Cocos2dxActivity.getContext();
    }
}
