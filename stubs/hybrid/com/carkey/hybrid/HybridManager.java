// Replacement for the company's H5 hybrid bridge (com.carkey.hybrid, com.carykey.hybrid.annotation; not in any
// registry), written from the callers: a page's JavaScript calls AppFunctions.invoke(json) and gets its answer back
// through window.hybridCallback(callbackId, ok, data, msg).
package com.carkey.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Connects one WebView's JavaScript to the registered hybrid services. */
public class HybridManager {
    private static final Map<String, Class<? extends BaseHybridService>> SERVICES = new HashMap<>();
    private final List<BaseHybridService> instances = new ArrayList<>();
    private Activity activity;
    private Object behavior;
    private WebView webView;

    /** Makes the service class (annotated @HybridService) callable by pages under its name. */
    public static void register(Class<? extends BaseHybridService> serviceClass) {
        HybridService annotation = serviceClass.getAnnotation(HybridService.class);
        if (annotation != null) {
            synchronized (SERVICES) {
                SERVICES.put(annotation.name(), serviceClass);
            }
        }
    }

    public void init(Activity activity, Object behavior, WebView webView, String jsInterfaceName) {
        this.activity = activity;
        this.behavior = behavior;
        this.webView = webView;
        if (webView != null) webView.addJavascriptInterface(this, jsInterfaceName);
    }

    /** Called by the page with {"service":..,"method":..,"model":..,"callbackId":..}. */
    @JavascriptInterface
    public void invoke(String json) {
        final JsCallProto proto;
        try {
            JSONObject o = new JSONObject(json);
            Object model = o.opt("model");
            proto = new JsCallProto(o.optString("service"), o.optString("method"),
                    model == null ? null : model.toString(), o.optString("callbackId", null));
        } catch (Exception e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                call(proto);
            }
        });
    }

    /** Runs the call on its service; false (and the page's fail callback) when there is no such service or method. */
    public boolean call(JsCallProto proto) {
        Class<? extends BaseHybridService> cls;
        synchronized (SERVICES) {
            cls = SERVICES.get(proto.getService());
        }
        if (cls == null) return fail(proto, "no service " + proto.getService());
        try {
            BaseHybridService service = null;
            for (BaseHybridService s : instances) if (s.getClass() == cls) service = s;
            if (service == null) {
                service = cls.newInstance();
                service.attach(activity, behavior, webView);
                instances.add(service);
            }
            for (Method m : cls.getMethods()) {
                HybridMethod hm = m.getAnnotation(HybridMethod.class);
                if (hm == null) continue;
                String name = hm.name().isEmpty() ? m.getName() : hm.name();
                if (name.equals(proto.getMethod())) {
                    m.invoke(service, proto);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return fail(proto, "no method " + proto.getMethod() + " in " + proto.getService());
    }

    private boolean fail(JsCallProto proto, String msg) {
        BaseHybridService answer = new BaseHybridService();
        answer.attach(activity, behavior, webView);
        answer.getJsCallbackHandler().callbackFail(null, msg, proto.getCallbackId());
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHybridService s : new ArrayList<>(instances)) s.onActivityResult(requestCode, resultCode, data);
    }

    public void clear() {
        instances.clear();
        if (webView != null) webView.removeJavascriptInterface("AppFunctions");
        webView = null;
        activity = null;
        behavior = null;
    }
}
