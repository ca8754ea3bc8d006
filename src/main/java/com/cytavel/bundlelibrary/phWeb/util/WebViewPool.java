/*
 * Keeps a process-wide pool of preconfigured WebViews so a page can take an already set up view
 * instead of building one each time. init fills the idle list with as many views as a remote
 * config value allows. obtain hands out an idle view, or creates a new one when none is idle.
 * recycle detaches, resets and returns a view that obtain handed out, and destroys it when the
 * idle list is already at the configured size. Both lists are static and shared through the single
 * instance, and a view stays in usedViews from obtain until recycle.
 */
package com.cytavel.bundlelibrary.phWeb.util;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.web.WebConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebViewPool {

    /**
     * Views ready to hand out; obtain takes from index 0 and recycle appends at the end.
     */
    private static List<WebView> idlePool = new ArrayList<WebView>();
    /**
     * Views handed out by obtain and not yet recycled; recycle ignores any view not in this list.
     */
    private static List<WebView> usedViews = new ArrayList<WebView>();
    /**
     * Guards the moves between the idle and used lists in obtain and recycle.
     */
    private static final byte[] LOCK = new byte[0];

    private static volatile WebViewPool instance = null;
    /**
     * Kept as the config string and parsed again on every recycle, so it must stay numeric; "0"
     * keeps no idle views, and every recycled view is destroyed.
     */
    private String maxSize = "0";
    private int usedCount = 0;

    /**
     * Double-checked lazy creation; the volatile field lets other threads see the finished
     * instance once they skip the lock.
     */
    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized(WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }


    // 设置WebView
    private static void configureWebView(Context context,WebView webView) {

        // configureWebView runs once on each view this class creates, in init or obtain, so pooled
        // and new views start with the same settings.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        if (WebConfig.WEB_CONTENT_DEBUGGING) {
            // This switch is static and applies to every WebView in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setLoadWithOverviewMode(true);//缩放屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppUtils.getUserAgentSuffix(context));

        // Mixed content mode exists only from API 21; compatibility mode lets HTTPS pages load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小，我设的是8M
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

    }
    /**
     * A missing config value becomes "0", so no views are created. Any exception, including a
     * non-numeric value, is only logged and keeps the views added before the failure.
     */
    public void init(Context context){
        try{
            this.maxSize =  ConfigCenterManager.getInstance().getConfig("hitch").getString("offline_hybrid_reuse_count_5_63_0", "0");
            if(this.maxSize == null){
                this.maxSize = "0";
            }
            // For example, "3" creates three views up front, and a negative number creates none.
            int maxSizeInt =  Integer.parseInt(this.maxSize);
            for(int i = 0 ;i<maxSizeInt ;i++){
                WebView WebView = new WebView(context);
                configureWebView(context,WebView);
                idlePool.add(WebView);
            }
            Logger.info("H5Offline","WebViewPool init maxSize="+maxSize);
        }catch (Exception e){
            Logger.error("webView pool init error");
        }

    }

    /**
     * A view that obtain did not hand out is left untouched. Any failure during cleanup is
     * rethrown as a plain Exception without the original cause.
     */
    public void recycle(WebView webView) throws Exception {
        try{
            synchronized(this) {
                if(!usedViews.contains(webView)){
                    // 发现可复用容器,是自己不能记录的View,不回收
                    return;
                }
                // Detached from its layout first, so it can be added to another parent when it is
                // handed out again.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }

                // Stopping, dropping both clients and clearing cache and history keeps the next
                // user from getting the previous page's callbacks or back stack; about:blank
                // replaces the shown page.
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.clearCache(false);
                webView.clearHistory();
                webView.loadUrl("about:blank");


                synchronized(LOCK) {
                    usedViews.remove(webView);
                    // For example, with maxSize "2" and two idle views, a third recycled view is
                    // destroyed instead of kept.
                    if (idlePool.size() < Integer.parseInt(this.maxSize)) {
                        idlePool.add(webView);
                    } else {
                        webView.destroy();
                    }
                    usedCount--;
                }
            }
        }catch (Exception e){
            throw new Exception("remove webView Error");
        }

    }

    /**
     * Never returns null: with an empty idle list it creates and configures a view with the given
     * context, so that context is used only in that case. Every returned view is added to
     * usedViews so that recycle will accept it.
     */
    public WebView obtain(Context context) {
        synchronized(LOCK) {
            WebView webView = null;
            if (idlePool.size() > 0) {
                webView = idlePool.get(0);
                idlePool.remove(0);
                usedCount++;
                usedViews.add(webView);
            } else {
                webView = new WebView(context);
                configureWebView(context,webView);
                usedViews.add(webView);
                usedCount++;
            }
            return webView;
        }
    }

    /**
     * Returns the live list, so callers see later changes, and their edits change which views
     * recycle accepts.
     */
    public List<WebView> getUsedWebViews(){
        return usedViews;
    }
}
