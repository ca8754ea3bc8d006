package com.cytavel.platform.serviceloader;

import android.content.Context;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of annotated platform services (web bridge, Flutter bridge, pay and sign-in
 * platforms), filled by the generated table com.cytavel.platform.generated.HLPlatformServiceInit.
 * Each entry: the annotation type, a key (annotation + class), the annotation's values as JSON, and
 * the class. The table is read by initialize() when it is in the build.
 */
public class HLPlatformServiceLoader {
    public static final String GENERATED_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";

    public static class Entry {
        public final Class<? extends Annotation> annotation;
        public final String key;
        public final String valueJson;
        public final Class<?> serviceClass;

        Entry(Class<? extends Annotation> annotation, String key, String valueJson, Class<?> serviceClass) {
            this.annotation = annotation;
            this.key = key;
            this.valueJson = valueJson;
            this.serviceClass = serviceClass;
        }
    }

    private static final Map<String, Entry> entries = new LinkedHashMap<>();
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        synchronized (HLPlatformServiceLoader.class) {
            if (initialized) {
                return;
            }
            initialized = true;
            try {
                Class.forName(GENERATED_INIT).getMethod("init").invoke(null);
            } catch (ClassNotFoundException e) {
                Log.i("HLPlatformServiceLoader", GENERATED_INIT + " is not in the build");
            } catch (Exception e) {
                Log.e("HLPlatformServiceLoader", "init failed", e);
            }
        }
    }

    /** A repeated key replaces its entry. */
    public static synchronized void put(Class<? extends Annotation> annotation, String key, String valueJson, Class<?> serviceClass) {
        entries.put(key, new Entry(annotation, key, valueJson, serviceClass));
    }

    /** The entries registered under the annotation type, in registration order. */
    public static synchronized List<Entry> getEntries(Class<? extends Annotation> annotation) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.annotation == annotation) {
                out.add(e);
            }
        }
        return out;
    }
}
