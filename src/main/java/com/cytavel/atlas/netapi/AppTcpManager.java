package com.cytavel.atlas.netapi;

import android.content.Context;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.gateway.enviroment.BackendSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's long-lived TCP push channel (unless it is open), registered with the signed-in
 * user; pushes then arrive as broadcasts under the app's TCP permission (see TcpReceiver).
 */
public class AppTcpManager {

    public static void initSocket(Context context) {
        SocketChannelManager channel = CKNetworking.getInstance().getSocketChannelManager();
        if (channel == null || channel.isOpen()) {
            return;
        }
        AppNewComponent.AccountInfo account = AppNewComponent.getInstance().getAccountInfo();
        Map<String, String> registration = new HashMap<>();
        registration.put("systemCode", "Ab2");
        registration.put("userId", account.getUserId());
        registration.put("token", account.getToken());
        channel.open(context.getApplicationContext(), BackendSetting.pushHost(), BackendSetting.pushPort(),
                registration, GlobalConfig.TCP_BROADCAST_PERMISSION);
    }
}
