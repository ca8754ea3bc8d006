package com.cytavel.bundlelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;

/** Registers receivers for the messages that the push channel passes on as broadcasts. */
public class BroadcastUtils {

    /** Registers [receiver] for the push channel's messages (action_tcp_notify), sent within this app only. */
    public static void registerAction(Context context, BroadcastReceiver receiver) {
        registerAction(context, receiver, SocketChannelManager.ACTION_TCP_NOTIFY);
    }

    /** Registers [receiver] for the given in-app actions. */
    public static void registerAction(Context context, BroadcastReceiver receiver, String... actions) {
        if (context == null || receiver == null || actions == null || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter, app.getPackageName() + ".cknetworking.permission.tcpreceiver", null);
        }
    }

    /** Unregisters [receiver]; one that is not registered is ignored. */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            app.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }
}
