package com.cytavel.routerprotocol.service.hitch.services;

import android.content.Context;

/** The hitch module's IM connection, as other modules ask for it. */
public interface IHitchImManagerService {

    interface ImConnectListener {
        void onSuccess();

        void onFail(String message);
    }

    /** Connects the signed-in user to IM; the listener hears how it went. */
    void connect(Context context, ImConnectListener listener);
}
