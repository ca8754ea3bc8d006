package com.cytavel.routerprotocol.service.homepage.action;

import android.content.Context;

/** Posts actions to the registered handlers, then to every observer. */
public interface ActionService {
    void postAction(Context context, Action action);

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);

    interface Observer {
        void onAction(Action action);
    }
}
