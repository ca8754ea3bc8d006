package com.cytavel.atlas.business.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.dbbundle.accessor.DBAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push channel's broadcasts as the manifest's TcpReceiver gets them. */
@RunWith(RobolectricTestRunner.class)
public class TcpReceiverTest {

    private static final String ACTION = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> local = new ArrayList<>();

    private void listenLocally(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, filter);
    }

    private void push(String code, String body) {
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName())
                .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", code)
                .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedLogoutSignsOutAndTellsTheApp() {
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"token\":\"t-1\",\"guid\":\"u-1\"}");
        listenLocally("com.cytavel.logout.action");

        push("0000", null);

        assertEquals("", DBAccessor.getInstance().getUserAccessor().getToken());
        assertEquals(1, local.size());
    }

    @Test
    public void couponCodeIsPassedOnOnlyForItsOwnCode() {
        listenLocally("com.cheyaoshi.coupon.qrcode");

        push("9001", "{\"code\":9002}");
        assertTrue(local.isEmpty());

        push("9001", "{\"code\":9001}");
        assertEquals(1, local.size());
    }
}
