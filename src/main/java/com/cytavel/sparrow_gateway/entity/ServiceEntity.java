package com.cytavel.sparrow_gateway.entity;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * One call of a Flutter page into a native Sparrow service: the page's context, the call's
 * arguments and the callback that answers the page.
 */
public class ServiceEntity {

    /** Answers the calling page. */
    public interface Callback {
        void onCallback(Map<String, Object> result);
    }

    private final Context context;
    private final Map<String, Object> params;
    private final Callback callback;

    public ServiceEntity(Context context, Map<String, Object> params, Callback callback) {
        this.context = context;
        this.params = params == null ? Collections.<String, Object>emptyMap() : params;
        this.callback = callback;
    }

    /** The calling page's context (its activity when it has one); may be null. */
    public Context getContext() {
        return context;
    }

    /** The calling page's activity, or null when the call came without one. */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    public Context getApplicationContext() {
        return context == null ? null : context.getApplicationContext();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Callback getCallback() {
        return callback;
    }
}
