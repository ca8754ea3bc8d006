// Replacement for the company's H5 hybrid bridge (com.carkey.hybrid, com.carykey.hybrid.annotation; not in any
// registry), written from the callers: a page's JavaScript calls AppFunctions.invoke(json) and gets its answer back
// through window.hybridCallback(callbackId, ok, data, msg).
package com.carkey.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/** Base of the services pages call; a service answers through JsCallbackHandler. */
public class BaseHybridService {
    private Activity activity;
    private Object behavior;
    private WebView webView;

    void attach(Activity activity, Object behavior, WebView webView) {
        this.activity = activity;
        this.behavior = behavior;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getBehavior() {
        return behavior;
    }

    public WebView getWebView() {
        return webView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Opens a page of the app for a result; the web page's host hands the result to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) activity.startActivityForResult(intent, requestCode);
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return new JsCallbackHandler();
    }

    /** Sends a service's answer to the page's window.hybridCallback. */
    public class JsCallbackHandler {
        /** [data]: the answer as JSON text or a JSONObject; null for none. */
        public void callbackOk(Object data, String callbackId) {
            send(callbackId, true, data == null ? null : data.toString(), null);
        }

        public void callbackFail(String callbackId) {
            send(callbackId, false, null, null);
        }

        public void callbackFail(String data, String msg, String callbackId) {
            send(callbackId, false, data, msg);
        }

        private void send(String callbackId, boolean ok, String data, String msg) {
            final WebView view = webView;
            if (view == null || callbackId == null) return;
            final String script = "window.hybridCallback && window.hybridCallback(" + JSONObject.quote(callbackId) + ","
                    + ok + "," + (data == null ? "null" : JSONObject.quote(data)) + ","
                    + (msg == null ? "null" : JSONObject.quote(msg)) + ")";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(script, null);
                }
            });
        }
    }
}
