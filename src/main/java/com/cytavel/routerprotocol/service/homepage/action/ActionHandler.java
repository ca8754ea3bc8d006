package com.cytavel.routerprotocol.service.homepage.action;

import android.content.Context;

/** Handles the actions it intercepts; may post follow-up actions on the service. */
public interface ActionHandler {
    boolean onInterceptAction(Context context, Action action);

    void onReceivedAction(Context context, Action action, ActionService actionService);
}
