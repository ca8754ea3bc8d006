package com.cytavel.platform.service.account;

import android.content.Context;

/** The signed-in account, as modules reach it: state, sign-in page, and sign-in events. */
public interface IAccountService {

    /** Told of sign-in results and sign-outs. */
    interface Observer {
        void onLoginSuccess();

        void onLoginCancel();

        void onLoginFailure();

        void onLogout();
    }

    boolean isLogin();

    /** Opens the sign-in page. */
    void startLogin(Context context);

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);
}
