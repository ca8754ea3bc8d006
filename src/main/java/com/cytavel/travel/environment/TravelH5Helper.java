/*
 * Static helpers for H5 pages. They resolve URLs through the singleton TravelComponent's
 * environment, add query parameters, and delete WebView cache data from the app's storage.
 */
package com.cytavel.travel.environment;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.gateway.enviroment.BackendSetting;
import com.cytavel.publicbundle.utils.FileUtils;
import com.cytavel.travel.utils.TravelUtils;

import java.io.File;

public class TravelH5Helper {
    /**
     * The resolvers need TravelComponent.initEnvironment to have run (before that, getEnvironment()
     * is null); the host is the backend's, as every host the code names is reached through the
     * backend setting.
     */
    public static String resolveH5Url(String url) {
        return TravelComponent.getInstance().getEnvironment().getBaseH5Environment().getUrl(url);
    }

    public static String resolveH5Page(String page) {
        return TravelComponent.getInstance().getEnvironment().getH5Environment().getUrl(page);
    }

    public static String resolveH5Host(String host) {
        return TravelUtils.getHost(BackendSetting.resolve(host));
    }

    public static String resolveH5Tag(String tag) {
        return TravelComponent.getInstance().getEnvironment().getH5Environment().getEnvPath();
    }

    /**
     * Example: ("a.html", "k","v","x","y") gives "a.html?k=v&x=y", and ("a?b=1", "k","v") gives
     * "a?b=1&k=v". An empty or null url returns "", a null params array returns the url unchanged,
     * and an odd count throws.
     */
    public static String appendParams(String url, String... params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params != null) {
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
            }
            int length = params.length;
            //是否是第一次添加参数，第一次需要使用?号
            boolean firstFlag = !url.contains("?");
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < length; ) {
                if ((firstFlag && index == 0)) {
                    // Each pass consumes two entries, key then value, which is why an even count
                    // is required.
                    builder.append("?").append(params[index++]).append("=").append(params[index++]);
                } else {
                    builder.append("&").append(params[index++]).append("=").append(params[index++]);
                }
            }
            url += builder.toString();
        }
        return url;
    }

    public static String stripPrefix(String url){
        // Throws StringIndexOutOfBoundsException for a url shorter than five characters.
        return url.substring(5, url.length());
    }

    public static void clearWebViewCache(Context context) {
        //清理Webview缓存数据库
        try {
            // Database names are resolved against the context's own database directory.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        String appCachePath = context.getCacheDir().getAbsolutePath();
        File webviewCacheDir = new File(appCachePath + "/webviewCache");
        //删除webview 缓存目录
        FileUtils.deleteFile(webviewCacheDir);
        // Passes the whole cache directory path after the webviewCache subfolder.
        FileUtils.deleteDir(appCachePath);
    }

    public static String addAccessOrigin(String url, String origin) {
        // The key is written as "accessOrign".
        return appendParams(url, "accessOrign", origin);
    }
}
