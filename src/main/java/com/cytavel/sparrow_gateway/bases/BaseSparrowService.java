package com.cytavel.sparrow_gateway.bases;

import android.content.Context;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the native services that Flutter pages call ({@link SparrowService}). A call names the
 * service and the method ({@link SparrowMethod}); {@link #invoke} finds the service among the
 * ones the platform table registered and runs the method with a {@link ServiceEntity}.
 */
public abstract class BaseSparrowService {

    /** Answer of a call whose service or method is not registered. */
    public static final String NOT_FOUND = "notImplemented";

    /**
     * Runs service.method for a page: false (and the callback told {"error": "notImplemented"})
     * when no registered service has that name or the service no such method.
     */
    public static boolean invoke(Context context, String service, String method, Map<String, Object> params,
                                 ServiceEntity.Callback callback) {
        ServiceEntity entity = new ServiceEntity(context, params, callback);
        for (HLPlatformServiceLoader.Entry entry : HLPlatformServiceLoader.getEntries(SparrowService.class)) {
            SparrowService annotation = entry.serviceClass.getAnnotation(SparrowService.class);
            if (annotation == null || !annotation.value().equals(service)) {
                continue;
            }
            for (Method m : entry.serviceClass.getMethods()) {
                SparrowMethod sm = m.getAnnotation(SparrowMethod.class);
                if (sm == null || !sm.value().equals(method)) {
                    continue;
                }
                try {
                    m.invoke(entry.serviceClass.newInstance(), entity);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        Map<String, Object> error = new HashMap<>();
                        error.put("error", String.valueOf(e));
                        callback.onCallback(error);
                    }
                    return false;
                }
            }
        }
        if (callback != null) {
            Map<String, Object> error = new HashMap<>();
            error.put("error", NOT_FOUND);
            callback.onCallback(error);
        }
        return false;
    }
}
