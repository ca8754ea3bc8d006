package com.cytavel.atlas.application.task.asyn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cytavel.startup.task.Task;

/** Creates the app's notification channel (Android 8+), under which pushes and order news are shown. */
public class NotificationTask extends Task {
    public static final String CHANNEL_ID = "freight_default";

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
