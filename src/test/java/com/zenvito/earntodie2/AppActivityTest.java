/*
 * Checks that the package's launch intent names AppActivity or a subclass of it, that starting
 * this activity makes it the Cocos2dx context, and that ApplicationInForeground follows resume and
 * pause.
 */
package com.zenvito.earntodie2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.cocos2dx.cpp.ScheduledNotification;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsAndTracksForeground() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<?> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppActivity.class), launch).setup();
        assertEquals(controller.get(), Cocos2dxActivity.getContext());
        assertTrue(ScheduledNotification.ApplicationInForeground);
        // Pausing alone is enough to clear the flag.
        controller.pause();
        assertFalse(ScheduledNotification.ApplicationInForeground);
    }
}
