package com.cytavel.bundlelibrary.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.Utils;

/** The app's default notification channel, made on first use. */
public class NotificationHelper {

    public static final String CHANNEL_ID = "hello_default_channel";
    private static final String CHANNEL_NAME = "通知";

    private static boolean created;

    public static String getChannelId() {
        ensureChannel(Utils.getApp());
        return CHANNEL_ID;
    }

    private static synchronized void ensureChannel(Context context) {
        if (created || context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            created = true;
        }
    }
}
