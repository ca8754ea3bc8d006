package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/** A module's way to open its pages by action name, and to answer requests from other modules. */
public interface Navigator {
    /** Answers the request through the callback; false when the module does not serve it. */
    boolean requestRemote(Context context, String action, Bundle requestBody, IRespones<Object> callback);

    void start(Context context, String action);

    void start(Context context, String action, Bundle extra);

    /** flags -1: none. */
    void start(Context context, String action, Bundle extra, int flags);
}
