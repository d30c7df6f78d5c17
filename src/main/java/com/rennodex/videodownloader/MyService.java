/*
 * Runs as a foreground service whose notification is built from values held in static fields
 * rather than taken from the start intent. A caller must call setup before activate, because
 * onStartCommand reads those fields to create a low-importance channel and post the notification
 * through startForeground.
 */
package com.rennodex.videodownloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Foreground service. setup keeps its notification's settings; activate starts it, and it then runs
 * in the foreground with that notification.
 */
public class MyService extends Service {

    /**
     * These are static, so they outlast any one service instance; until setup runs they stay null
     * or 0, and onStartCommand passes them on as they are.
     */
    private static String channelId;
    private static String channelName;
    private static String title;
    private static int icon;
    private static int notificationId;

    public static void setup(String channelId, String channelName, String title, int icon, int notificationId) {
        MyService.channelId = channelId;
        MyService.channelName = channelName;
        MyService.title = title;
        MyService.icon = icon;
        MyService.notificationId = notificationId;
    }

    public static void activate(Context context) {
        // startForegroundService obliges the service to call startForeground soon after it starts,
        // which onStartCommand does on every start.
        context.startForegroundService(new Intent(context, MyService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creating a channel whose id already exists does not add a second one, so each start can
        // repeat this step.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, channelId)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .build();
        startForeground(notificationId, notification);
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
