package com.cytavel.bundlelibrary.business.command.model.api;

import android.content.Context;

import com.cytavel.networking.http.core.BaseApiModel;

/**
 * A gateway request of the older command style that needs a signed-in user: its action and the
 * server it goes to; the subclass names the class its answer is read into.
 */
public abstract class MustLoginApiRequest<Data> extends BaseApiModel {

    private final transient String serverUrl;

    public MustLoginApiRequest(String action, String serverUrl) {
        setAction(action);
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** The class the answer's data is read into. */
    public abstract Class<Data> getDataClazz();

    /** The request could not reach the server: the module may check its network setting. */
    public void textNetCallback(Context context) {
    }
}
