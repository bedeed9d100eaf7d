/*
 * Posts a status-bar notification whose tap brings back the activity it was built with. Each call
 * to show creates the channel when needed and builds a pending intent for that activity's class.
 * It then posts the notification under one fixed id.
 */
package com.melrenia.wearheart.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 状态栏通知: posts one notification that opens the given activity again.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "wearheart_notice";
    private static final int NOTIFICATION_ID = 1;

    private final Activity activity;

    public NotificationHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(String title, String text) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one; it only updates
            // its name, here to the current title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(activity, activity.getClass());
        // SINGLE_TOP hands the intent to an instance that is already on top instead of starting
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Apps targeting API level 31 or later must set FLAG_IMMUTABLE. Request code 0 makes every
        // call reuse the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id makes each new notification replace the previous one instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
