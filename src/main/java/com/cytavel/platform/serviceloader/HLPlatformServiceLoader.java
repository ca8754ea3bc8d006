package com.cytavel.platform.serviceloader;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The registry of annotated platform services (web bridge, Flutter bridge, pay and sign-in
 * platforms), filled by the generated table com.cytavel.platform.generated.HLPlatformServiceInit.
 * Each entry: the annotation type, a key (annotation + class), the annotation's values as JSON, and
 * the class. The table is read by initialize() when it is in the build; when it is not, each class of
 * the build that carries one of the table's annotations is registered with its annotation's values.
 */
public class HLPlatformServiceLoader {
    public static final String GENERATED_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";
    /** The annotations that the generated table registers classes under. */
    static final String[] ANNOTATIONS = {
            "com.carykey.hybrid.annotation.HybridService",
            "com.cytavel.payannotation.annotation.ThirdPartyPayService",
            "com.cytavel.sparrow_annotation.SparrowInvocationService",
            "com.cytavel.sparrow_annotation.SparrowService",
            "com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService"};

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
                Log.i("HLPlatformServiceLoader", GENERATED_INIT + " is not in the build; registering the annotated classes that are");
                registerAnnotatedClasses(HLPlatformServiceLoader.class.getClassLoader());
            } catch (Exception e) {
                Log.e("HLPlatformServiceLoader", "init failed", e);
            }
        }
    }

    /** Registers each class of the build (the class path root that holds this class) annotated with one of ANNOTATIONS. */
    @SuppressWarnings("unchecked")
    static void registerAnnotatedClasses(ClassLoader cl) {
        List<Class<? extends Annotation>> types = new ArrayList<>();
        List<byte[]> descriptors = new ArrayList<>();
        for (String name : ANNOTATIONS) {
            try {
                types.add((Class<? extends Annotation>) Class.forName(name, false, cl));
                descriptors.add(("L" + name.replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8));
            } catch (ClassNotFoundException e) {
                // an annotation of a platform that is not in the build
            }
        }
        String self = HLPlatformServiceLoader.class.getName().replace('.', '/') + ".class";
        URL url = cl.getResource(self);
        if (url == null) return;
        try {
            if ("file".equals(url.getProtocol())) {
                String path = URLDecoder.decode(url.getPath(), "UTF-8");
                File root = new File(path.substring(0, path.length() - self.length()));
                List<File> stack = new ArrayList<>();
                stack.add(root);
                while (!stack.isEmpty()) {
                    File[] files = stack.remove(stack.size() - 1).listFiles();
                    if (files == null) continue;
                    java.util.Arrays.sort(files, java.util.Collections.reverseOrder());
                    for (File f : files) {
                        if (f.isDirectory()) {
                            stack.add(f);
                        } else if (isTopLevelClass(f.getName())) {
                            String name = f.getPath().substring(root.getPath().length() + 1);
                            registerIfAnnotated(cl, name, Files.readAllBytes(f.toPath()), types, descriptors);
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> jarEntries = jar.entries();
                while (jarEntries.hasMoreElements()) {
                    JarEntry e = jarEntries.nextElement();
                    if (!isTopLevelClass(e.getName())) continue;
                    try (InputStream in = jar.getInputStream(e)) {
                        registerIfAnnotated(cl, e.getName(), readAll(in), types, descriptors);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("HLPlatformServiceLoader", "scanning the build failed", e);
        }
    }

    private static boolean isTopLevelClass(String fileName) {
        return fileName.endsWith(".class") && fileName.indexOf('$') < 0;
    }

    private static void registerIfAnnotated(ClassLoader cl, String file, byte[] bytes,
                                            List<Class<? extends Annotation>> types, List<byte[]> descriptors) throws Exception {
        for (int i = 0; i < types.size(); i++) {
            if (!contains(bytes, descriptors.get(i))) continue;
            String internal = file.substring(0, file.length() - ".class".length()).replace(File.separatorChar, '/');
            Class<?> cls = Class.forName(internal.replace('/', '.'), false, cl);
            Annotation a = cls.getAnnotation(types.get(i));
            if (a == null) continue;
            JSONObject values = new JSONObject();
            for (Method m : a.annotationType().getDeclaredMethods()) {
                values.put(m.getName(), m.invoke(a));
            }
            put(types.get(i), new String(descriptors.get(i), StandardCharsets.UTF_8) + "@" + internal, values.toString(), cls);
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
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
