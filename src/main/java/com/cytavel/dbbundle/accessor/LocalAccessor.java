package com.cytavel.dbbundle.accessor;

import android.content.Context;
import android.content.SharedPreferences;

/** Data kept on this device only (not tied to the account); empty until something is stored. */
public final class LocalAccessor {

    private static final String STORE = "db_local";
    private static final String KEY_LOCAL_DATA = "local_data";

    private final SharedPreferences store;

    LocalAccessor(Context context) {
        store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public String getLocalData() {
        return store.getString(KEY_LOCAL_DATA, "");
    }
}
