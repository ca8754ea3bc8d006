package com.cytavel.transactorlibrary.actionbus.interfaces;

/** Told of app-wide changes: the network came or went, the user logged in or out. */
public interface IActionBusSubjecter {
    void notifyNetChange(boolean connect);

    void notifyLoginStateChange(boolean isLogin);
}
