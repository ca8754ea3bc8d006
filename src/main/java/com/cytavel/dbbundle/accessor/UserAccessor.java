package com.cytavel.dbbundle.accessor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account as the login stored it: the login answer (JSON with token, guid,
 * userNewId, mobile, ...) and the mobile number. An empty login info means signed out.
 */
public final class UserAccessor {

    private static final String STORE = "db_user";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_MOBILE = "mobile";

    private final SharedPreferences store;

    UserAccessor(Context context) {
        store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** Stores the login answer as JSON; "" signs the account out. */
    public void saveLoginInfo(String loginInfoJson) {
        SharedPreferences.Editor editor = store.edit().putString(KEY_LOGIN_INFO, loginInfoJson == null ? "" : loginInfoJson);
        if (TextUtils.isEmpty(loginInfoJson)) {
            editor.remove(KEY_MOBILE);
        }
        editor.apply();
    }

    public void saveMobile(String mobile) {
        store.edit().putString(KEY_MOBILE, mobile).apply();
    }

    public String getLoginInfo() {
        return store.getString(KEY_LOGIN_INFO, "");
    }

    /** The account's id (its guid). */
    public String getUserId() {
        return getUserGuid();
    }

    public String getUserGuid() {
        return field("guid");
    }

    public String getUserNewId() {
        return field("userNewId");
    }

    public String getToken() {
        return field("token");
    }

    public String getPhoneNumber() {
        String mobile = store.getString(KEY_MOBILE, null);
        return TextUtils.isEmpty(mobile) ? field("mobile") : mobile;
    }

    private String field(String name) {
        String json = getLoginInfo();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(name) ? "" : object.optString(name, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
