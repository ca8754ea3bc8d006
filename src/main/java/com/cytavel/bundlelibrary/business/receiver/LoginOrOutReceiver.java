package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the app's local login and logout broadcasts and tells its listener.
 */
public class LoginOrOutReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN = "com.cytavel.login.action";
    public static final String ACTION_LOGOUT = "com.cytavel.logout.action";

    public interface OnLoginOrOutListener {

        void onLoginSuccess();

        void onLogoutSuccess();
    }

    private OnLoginOrOutListener listener;

    public LoginOrOutReceiver() {
    }

    public LoginOrOutReceiver(OnLoginOrOutListener listener) {
        this.listener = listener;
    }

    public void setOnLoginOrOutListener(OnLoginOrOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || listener == null) {
            return;
        }
        if (ACTION_LOGIN.equals(intent.getAction())) {
            listener.onLoginSuccess();
        } else if (ACTION_LOGOUT.equals(intent.getAction())) {
            listener.onLogoutSuccess();
        }
    }
}
