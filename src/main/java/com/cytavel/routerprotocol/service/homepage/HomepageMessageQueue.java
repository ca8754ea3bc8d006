package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Queue of home-page messages (dialogs other parts want shown on the home page, one at a time). */
public interface HomepageMessageQueue {
    void next();

    void addRequest(HomepageMessageRequest request);

    void pause();

    void start(Context context);

    void removeFromRequestId(String requestId);
}
