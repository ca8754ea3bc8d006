package com.cytavel.transactorlibrary.actionbus;

import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes network and login changes on to every registered subscriber. */
public class ActionBusProcesser {
    private static final ActionBusProcesser INSTANCE = new ActionBusProcesser();

    private final CopyOnWriteArrayList<IActionBusSubjecter> subjecters = new CopyOnWriteArrayList<>();

    public static ActionBusProcesser getInstance() {
        return INSTANCE;
    }

    public void register(IActionBusSubjecter subjecter) {
        if (subjecter != null) subjecters.addIfAbsent(subjecter);
    }

    public void unregister(IActionBusSubjecter subjecter) {
        subjecters.remove(subjecter);
    }

    public void notifyNetChange(boolean connect) {
        for (IActionBusSubjecter s : subjecters) s.notifyNetChange(connect);
    }

    public void notifyLoginStateChange(boolean isLogin) {
        for (IActionBusSubjecter s : subjecters) s.notifyLoginStateChange(isLogin);
    }
}
