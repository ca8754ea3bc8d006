// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Makes instances: through the class's static method marked {@link RouterProvider} when it has
 * one, else through its no-arg constructor, else (a Kotlin object) its INSTANCE.
 */
public class ProviderPool {
    private static final HashMap<Class<?>, Method> CACHE = new HashMap<>();
    private static final Method NONE;

    static {
        Method m = null;
        try {
            m = ProviderPool.class.getDeclaredMethod("none");
        } catch (NoSuchMethodException ignored) {
        }
        NONE = m;
    }

    @SuppressWarnings("unused")
    private static void none() {
    }

    public static <T> T create(Class<T> clazz) throws Exception {
        Method provider = findProvider(clazz);
        if (provider != null) {
            return clazz.cast(provider.invoke(null));
        }
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            if (Modifier.isPublic(constructor.getModifiers()) || !hasInstanceField(clazz)) {
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        } catch (NoSuchMethodException e) {
            if (!hasInstanceField(clazz)) throw e;
        }
        Field instance = clazz.getDeclaredField("INSTANCE");
        return clazz.cast(instance.get(null));
    }

    private static boolean hasInstanceField(Class<?> clazz) {
        try {
            Field f = clazz.getDeclaredField("INSTANCE");
            return Modifier.isStatic(f.getModifiers()) && clazz.isAssignableFrom(f.getType());
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private static synchronized Method findProvider(Class<?> clazz) {
        Method cached = CACHE.get(clazz);
        if (cached == null) {
            cached = NONE;
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(RouterProvider.class)
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 0) {
                    if (clazz.isAssignableFrom(method.getReturnType())) {
                        method.setAccessible(true);
                        cached = method;
                        break;
                    }
                    Debugger.fatal("%s: provider returns %s", clazz.getName(), method.getReturnType());
                }
            }
            CACHE.put(clazz, cached);
        }
        return cached == NONE ? null : cached;
    }
}
