/*
 * Runs the Cocos2dx game and sets ScheduledNotification.ApplicationInForeground to true on resume
 * and to false on pause, each time after the super call.
 */
package com.zenvito.earntodie2;

import org.cocos2dx.cpp.ScheduledNotification;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ScheduledNotification.ApplicationInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScheduledNotification.ApplicationInForeground = false;
    }
}
