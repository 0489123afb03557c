/*
 * Receives a broadcast whose intent carries an id, a title and a text under the keys ID, TITLE and
 * TEXT, and posts them as a notification that opens AppActivity. Nothing is shown while the static
 * ApplicationInForeground flag is true.
 */
package com.zenvito.billing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zenvito.earntodie2.AppActivity;
import com.zenvito.earntodie2.R;

public class ScheduledNotification extends BroadcastReceiver
{
    /**
     * Static so that every receiver instance, one per broadcast, reads the same foreground state.
     */
    public static boolean ApplicationInForeground;
    public static String ID = "id";
    public static String TEXT = "text";
    public static String TITLE = "title";

    /**
     * Shows the scheduled notification carried by the intent.
     * @param context
     * @param intent
     */

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // No notification while the app is in the foreground
        if (ApplicationInForeground) {
            return;
        }
        // A missing id defaults to 0, and posting again with the same id replaces the earlier
        // notification.
        int id = intent.getIntExtra(ID, 0);
        String text = intent.getStringExtra(TEXT);
        String title = intent.getStringExtra(TITLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setOnlyAlertOnce(true);
        // The notification stays in the shade after it is tapped.
        builder.setAutoCancel(false);
        Intent notificationIntent= new Intent(context, AppActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent for AppActivity.
        PendingIntent pendingIntent= PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

}
