package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin;
import com.cytavel.gateway.enviroment.BackendSetting;
import com.cytavel.router.HelloRouter;

/**
 * Opens a page: an http(s) address in the app's web page ({@link WebActivity}), reached through
 * {@link BackendSetting} (the configured backend, not the host the address names); anything else
 * (an app link such as hellofreight://...) through the router.
 *
 * <pre>WebStarter.with(context).setUrl(url).setTitle(title).start()</pre>
 */
public class WebStarter {

    public static final int STYLE_WEB_DEFAULT = 0;
    public static final int STYLE_WEB_FLAT = 1;
    public static final int STYLE_DISCOUNT_FLAT = 2;
    public static final int STYLE_TOPBAR_GONE = 3;
    public static final int STYLE_FZ_OPEN_URL = 4;

    /** Hybrid behaviour handed to the next web page that opens (it takes and clears it). */
    public static WebPageBehaviorMixin hybridBehaviorMixin;

    private final Context context;
    private String url;
    private String title;
    private int style = STYLE_WEB_DEFAULT;
    private int requestCode = -1;

    private WebStarter(Context context) {
        this.context = context;
    }

    public static WebStarter with(Context context) {
        return new WebStarter(context);
    }

    public WebStarter setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WebStarter setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebStarter setStyle(int style) {
        this.style = style;
        return this;
    }

    /** Opens the web page for a result (when the context is an activity). */
    public WebStarter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Hands a hybrid behaviour to the page that opens next. */
    public WebStarter setHybridBehavior(WebPageBehaviorMixin behavior) {
        hybridBehaviorMixin = behavior;
        return this;
    }

    private static boolean isWeb(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://");
    }

    /** The intent of the web page (null for an address that is not a web address). */
    public Intent buildIntent() {
        if (context == null || TextUtils.isEmpty(url) || !isWeb(url.trim())) {
            return null;
        }
        String address = url.trim();
        if (!address.toLowerCase().startsWith("file://")) {
            address = BackendSetting.resolve(address);
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", address);
        intent.putExtra("title", title);
        intent.putExtra("style", style);
        intent.putExtra("hybridBehavior", hybridBehaviorMixin != null);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the page; nothing happens for an empty address. */
    public void start() {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = buildIntent();
        if (intent == null) {
            HelloRouter.navigate(context, url.trim());
            return;
        }
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
