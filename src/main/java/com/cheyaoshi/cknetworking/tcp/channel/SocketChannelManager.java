package com.cheyaoshi.cknetworking.tcp.channel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.logger.Logger;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The long-lived TCP connection to the push server. It registers the device (and the signed-in user, if any) and
 * passes every message the server pushes on to the app as the {@link #ACTION_TCP_NOTIFY} broadcast, with the message's
 * code and body as {@link #EXTRA_NOTIFY_CODE} and {@link #EXTRA_NOTIFY_BODY}.
 * Wire format: one JSON object per line; to the server {"type":"register",...}, from it {"notifyCode","notifyBody"}.
 */
public class SocketChannelManager {

    public static final String ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify";
    public static final String EXTRA_NOTIFY_CODE = "com.cheyaoshi.cksocketkit.socketmanager.notifyCode";
    public static final String EXTRA_NOTIFY_BODY = "com.cheyaoshi.cksocketkit.socketmanager.notifyBody";

    private static final String TAG = "SocketChannel";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "tcp-channel");
        thread.setDaemon(true);
        return thread;
    });
    private final ChannelRegister channelRegister = new ChannelRegister();

    private Context context;
    private String receiverPermission;
    private volatile Socket socket;
    private volatile Writer writer;
    private volatile Map<String, String> registration;

    /** Sends the registration again (e.g. when the app comes to the foreground). */
    public class ChannelRegister {
        public void postRegister(long delayMillis) {
            executor.schedule(SocketChannelManager.this::register, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
        }
    }

    public ChannelRegister getChannelRegister() {
        return channelRegister;
    }

    public boolean isOpen() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Connects to host:port (closing an earlier connection) and registers with the given values; messages are then
     * broadcast through the context, to receivers holding receiverPermission if it is set.
     */
    public void open(Context context, String host, int port, Map<String, String> registration, String receiverPermission) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.receiverPermission = receiverPermission;
        this.registration = registration;
        executor.execute(() -> connect(host, port));
    }

    public void close() {
        Socket s = socket;
        socket = null;
        writer = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void connect(String host, int port) {
        close();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            socket = s;
        } catch (Exception e) {
            Logger.i(TAG, "push server " + host + ":" + port + " not reached: " + e);
            return;
        }
        register();
        Thread reader = new Thread(() -> read(s), "tcp-channel-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void register() {
        Writer w = writer;
        if (w == null) return;
        try {
            JSONObject message = new JSONObject();
            message.put("type", "register");
            Map<String, String> values = registration;
            if (values != null) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    message.put(entry.getKey(), entry.getValue());
                }
            }
            synchronized (w) {
                w.write(message.toString());
                w.write("\n");
                w.flush();
            }
        } catch (Exception e) {
            Logger.i(TAG, "register failed: " + e);
        }
    }

    private void read(Socket s) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject message;
                try {
                    message = new JSONObject(line);
                } catch (Exception e) {
                    continue;
                }
                notify(message.optString("notifyCode", null), message.isNull("notifyBody") ? null : message.optString("notifyBody"));
            }
        } catch (Exception e) {
            Logger.i(TAG, "connection closed: " + e);
        } finally {
            if (socket == s) close();
        }
    }

    private void notify(String code, String body) {
        Context c = context;
        if (c == null || code == null) return;
        Intent intent = new Intent(ACTION_TCP_NOTIFY);
        intent.putExtra(EXTRA_NOTIFY_CODE, code);
        intent.putExtra(EXTRA_NOTIFY_BODY, body);
        intent.setPackage(c.getPackageName());
        if (TextUtils.isEmpty(receiverPermission)) {
            c.sendBroadcast(intent);
        } else {
            c.sendBroadcast(intent, receiverPermission);
        }
    }
}
