package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Build;

import com.cytavel.bundlelibrary.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's OkHttp interceptor (on every request of the shared client): names the app, its
 * version and the device in the User-Agent header.
 */
public class RequestInterceptor implements Interceptor {

    private final Context context;
    private String userAgent;

    public RequestInterceptor(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private String userAgent() {
        if (userAgent == null) {
            String version = context == null ? "" : AppUtils.getVersionName(context);
            String pkg = context == null ? "app" : context.getPackageName();
            userAgent = pkg + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", userAgent())
                .build();
        return chain.proceed(request);
    }
}
