package com.cheyaoshi.cknetworking.socketmanager;

import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.networking.http.core.FetchProxy;
import com.cytavel.networking.http.core.HttpCallListener;

import okhttp3.OkHttpClient;

/**
 * The networking kit: the app's HTTP client (shared with the gateway client) and the long-lived TCP push channel.
 */
public class CKNetworking {

    private static final CKNetworking INSTANCE = new CKNetworking();

    private final SocketChannelManager socketChannelManager = new SocketChannelManager();
    private final Client client = new Client();
    private OkHttpClient okHttpClient;
    private boolean dynamicCrypto;
    private String secretKeyUrl;

    /** The HTTP side of the kit. */
    public static class Client {
        /** Tells the listener of every gateway answer. */
        public void addHttpCallListener(HttpCallListener listener) {
            FetchProxy.addHttpCallListener(listener);
        }
    }

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public static Client client() {
        return INSTANCE.client;
    }

    public void buildClient(OkHttpClient client) {
        this.okHttpClient = client;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Turns the dynamic request key on or off, fetched from secretKeyUrl (see SecretHelper). */
    public void enableDynamicCrypto(boolean enable, String secretKeyUrl) {
        this.dynamicCrypto = enable;
        this.secretKeyUrl = secretKeyUrl;
    }

    public boolean isDynamicCrypto() {
        return dynamicCrypto;
    }

    public String getSecretKeyUrl() {
        return secretKeyUrl;
    }

    public SocketChannelManager getSocketChannelManager() {
        return socketChannelManager;
    }
}
