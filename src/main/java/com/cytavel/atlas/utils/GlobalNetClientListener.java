package com.cytavel.atlas.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.HttpCallListener;
import com.cytavel.publicbundle.logger.Logger;

import java.util.HashMap;

import okhttp3.Response;

/**
 * Told of every gateway answer of the app's clients (CKNetworking and Fetch share it): an answer
 * that is not a success (gateway code other than "0", or no HTTP success) is logged and reported
 * as the platform event "net_api_error" with its action, code, message and duration.
 */
public class GlobalNetClientListener extends HttpCallListener {

    private static volatile GlobalNetClientListener instance;

    private final Context context;

    private GlobalNetClientListener(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static GlobalNetClientListener getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalNetClientListener.class) {
                if (instance == null) {
                    instance = new GlobalNetClientListener(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onResponse(Response response, String action, String code, String msg, long time) {
        boolean httpOk = response == null || response.isSuccessful();
        if (httpOk && (code == null || "0".equals(code))) {
            return;
        }
        Logger.info("NetClient", "api " + action + " answered code " + code + " (" + msg + ") in " + time + " ms");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", TextUtils.isEmpty(action) ? "" : action);
        params.put("code", code == null ? (response == null ? "" : String.valueOf(response.code())) : code);
        params.put("msg", msg == null ? "" : msg);
        params.put("time", String.valueOf(time));
        UbtUtil.addPlatformCustomEvent("net_api_error", params);
    }
}
