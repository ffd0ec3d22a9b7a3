/*
 * Turns each reminder alarm broadcast into one notification. It makes sure the channel exists,
 * builds a tap action that restarts the app at SplashActivity, and posts the notification under a
 * fixed id.
 */
package com.fast.foodtracker.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fast.foodtracker.R;
import com.fast.foodtracker.activity.SplashActivity;

/**
 * Receives the daily reminder alarm and posts the reminder notification, which opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id, so a new reminder replaces the previous one if that was not dismissed.
     */
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service nothing is shown and the broadcast ends quietly.
        if (notificationManager == null) {
            return;
        }

        // Channels exist from Android 8.0 on. Creating one with an id that already exists does not
        // add a second channel, so repeating this on every alarm keeps one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Intent openApp = new Intent(context, SplashActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK drops
        // the existing task, so the app opens fresh at the splash screen.
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; UPDATE_CURRENT reuses
        // and updates an existing PendingIntent with request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The builder's channel id must match the channel created above on Android 8.0+, and
        // auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
