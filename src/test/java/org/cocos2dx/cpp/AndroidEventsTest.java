/*
 * Robolectric tests that send broadcasts and start a permission activity next to a started game
 * activity, and read what reaches the game through the recorded native calls. freeGift sends a
 * ScheduledNotification broadcast and returns the posted notifications. connectivity sets the
 * active network and sends the connectivity broadcast. askFor starts PermissionsActivity with a
 * permission extra and checks that the permission was requested. Each helper idles the main looper
 * so posted work finishes before any assertion.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvito.earntodie2.AppActivity;

import org.cocos2dx.nativegame.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The "Free Gift" notification, the network-connected callback and the permission request. */
@RunWith(RobolectricTestRunner.class)
public class AndroidEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller of the started game, kept so that a test can pause it.
     */
    private ActivityController<AppActivity> game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Drops the calls made during startup, so each test's calls are indexed from 0.
        NativeGame.calls.clear();
    }

    private List<Notification> freeGift() {
        // Id 7 with title and text extras, which the receiver uses to build the notification.
        app.sendBroadcast(new Intent(app, ScheduledNotification.class)
                .putExtra(ScheduledNotification.ID, 7)
                .putExtra(ScheduledNotification.TITLE, "Free Gift")
                .putExtra(ScheduledNotification.TEXT, "Come back for it"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void freeGiftPostedOnlyWhenNotInFront() {
        // While the game is resumed, ApplicationInForeground is true and nothing is posted.
        assertEquals(0, freeGift().size());
        game.pause();
        // After pause the notification is posted on the "FreeGift" channel, and tapping it opens
        // AppActivity.
        Notification notification = freeGift().get(0);
        assertEquals("FreeGift", notification.getChannelId());
        assertEquals("Come back for it", shadowOf(notification).getContentText());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private void connectivity(NetworkInfo active) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedNetworkCallsBothReceivers() {
        // Both receivers are initialized, so each one handles the broadcast.
        NetworkChangeReceiver.init();
        com.zenvito.billing.NetworkChangeReceiver.init();
        connectivity(null);
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // No active network and a disconnected Wi-Fi network make no native calls.
        assertEquals(0, NativeGame.calls.size());
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only the connected network makes calls, two in all.
        assertEquals(2, NativeGame.calls.size());
        assertEquals("native_network_connected_callback", NativeGame.calls.get(1)[0]);
    }

    private PermissionsActivity askFor(String permission) {
        // The permission travels in the "permission" extra, and setup makes the activity request
        // it.
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class,
                new Intent(app, PermissionsActivity.class).putExtra("permission", permission)).setup().get();
        assertArrayEquals(new String[] {permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        return activity;
    }

    @Test
    public void permissionGrantReportedThenActivityCloses() {
        PermissionsActivity activity = askFor(Manifest.permission.CAMERA);
        // A grant for the one requested permission reports true to the native callback and
        // finishes the activity.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new Object[] {"native_permission_checked_callback", true}, NativeGame.calls.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedOrEmptyPermissionResultReportsFalse() {
        askFor(Manifest.permission.CAMERA).onRequestPermissionsResult(1,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty result arrays also report false, the same as a denial.
        askFor(Manifest.permission.RECORD_AUDIO).onRequestPermissionsResult(1, new String[0], new int[0]);
        assertArrayEquals(new Object[] {"native_permission_checked_callback", false}, NativeGame.calls.get(0));
        assertArrayEquals(new Object[] {"native_permission_checked_callback", false}, NativeGame.calls.get(1));
    }
}
