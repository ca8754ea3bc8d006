package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

import java.util.UUID;

/**
 * This install's client id: made once (a random UUID without dashes) and kept in preferences.
 */
public final class ClientIdUtils {

    static final String SP_NAME = "sp_client_id";
    static final String KEY = "client_id";

    private ClientIdUtils() {
    }

    public static synchronized String getClientId(Context context) {
        SPHandle sp = SPHandle.getInstance(context, SP_NAME);
        String id = sp.getString(KEY, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.putString(KEY, id);
        }
        return id;
    }
}
