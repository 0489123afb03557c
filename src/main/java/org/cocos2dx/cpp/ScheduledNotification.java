/*
 * Posts a local notification from the id, title and text extras of the broadcast it receives,
 * unless the app is marked as in the foreground. It creates the notification channel on API 26+
 * first, and tapping the notification opens AppActivity.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenvito.earntodie2.AppActivity;
import com.zenvito.earntodie2.R;

public class ScheduledNotification extends BroadcastReceiver
{
    /**
     * The channel id used both to create the channel and to build the notification, so the two
     * must match.
     */
    static String CHANNEL_FREE_GIFT = "FreeGift";
    /**
     * When true, onReceive drops the broadcast and shows nothing.
     */
    public static boolean ApplicationInForeground;
    /**
     * The extra keys ID, TEXT and TITLE must match the keys used by whoever builds the broadcast
     * intent.
     */
    public static String ID = "id";
    public static String TEXT = "text";
    public static String TITLE = "title";

    private static void createNotificationChannel(Context ctx)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Recreating a channel with an existing id leaves its settings in place, so calling
            // this on every broadcast is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_FREE_GIFT, "Free Gift", importance);
            channel.setDescription("Free Gift notifications");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ApplicationInForeground)
        {
            return;
        }
        // A broadcast without an id falls back to 0, so all such notifications replace one
        // another.
        int id = intent.getIntExtra(ID, 0);
        String text = intent.getStringExtra(TEXT);
        String title = intent.getStringExtra(TITLE);

        createNotificationChannel(context);

        Intent notificationIntent = new Intent(context, AppActivity.class);
      
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so the newest one updates it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only alerts the first time a given id is posted, and the notification stays in the shade
        // after it is tapped.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_FREE_GIFT)
                .setSmallIcon(R.drawable.ic_silouhette)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification instead of adding a new one.
        notificationManager.notify(id, notification);
    }
}
