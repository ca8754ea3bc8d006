package com.cytavel.dbbundle.accessor;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The app's local store of the signed-in account: one accessor a kind of data, kept for the
 * process. Reading before anyone signed in gives empty values.
 */
public final class DBAccessor {

    private static volatile DBAccessor instance;

    private final UserAccessor userAccessor;
    private final LocalAccessor localAccessor;
    private final CityAccessor cityAccessor = new CityAccessor();

    private DBAccessor(Context context) {
        userAccessor = new UserAccessor(context.getApplicationContext());
        localAccessor = new LocalAccessor(context.getApplicationContext());
    }

    public static DBAccessor getInstance() {
        if (instance == null) {
            synchronized (DBAccessor.class) {
                if (instance == null) {
                    instance = new DBAccessor(Utils.getApp());
                }
            }
        }
        return instance;
    }

    /** The signed-in account: session, ids and mobile number. */
    public UserAccessor getUserAccessor() {
        return userAccessor;
    }

    /** Data kept on this device only. */
    public LocalAccessor getLocalAccessor() {
        return localAccessor;
    }

    /** The city the user is in. */
    public CityAccessor getCityInfo() {
        return cityAccessor;
    }
}
