// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.core.Debugger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The service registry: interface -> (key -> implementation). The generated tables in
 * com.sankuai.waimai.router.generated.service fill it through {@link #put}; callers look
 * implementations up by interface (and key).
 * <p>
 * The tables are read once, on the first look-up: through the generated ServiceLoaderInit when
 * it is in the build, otherwise each ServiceInit_* group class that the build holds is found
 * on the class path and run, so a group of a part that is not built is simply absent.
 */
public class ServiceLoader<I> {
    public static final String GENERATED_INIT = "com.sankuai.waimai.router.generated.ServiceLoaderInit";
    public static final String GENERATED_SERVICE_PACKAGE = "com.sankuai.waimai.router.generated.service";

    private static final Map<Class<?>, ServiceLoader<?>> SERVICES = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static volatile boolean sInitDone;
    private static boolean sInitRunning;

    private final Class<I> mInterface;
    private final LinkedHashMap<String, ServiceImpl> mMap = new LinkedHashMap<>();

    private ServiceLoader(Class<I> interfaceClass) {
        mInterface = interfaceClass;
    }

    /** Registers implementClass under key for interfaceClass; a repeated key replaces the entry. */
    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        if (interfaceClass == null || implementClass == null) {
            return;
        }
        ServiceLoader<?> loader = SERVICES.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>(interfaceClass);
            SERVICES.put(interfaceClass, loader);
        }
        String k = key == null || key.isEmpty() ? implementClass.getName() : key;
        loader.mMap.put(k, new ServiceImpl(k, implementClass, singleton));
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        synchronized (ServiceLoader.class) {
            ServiceLoader<T> loader = (ServiceLoader<T>) SERVICES.get(interfaceClass);
            if (loader == null) {
                loader = new ServiceLoader<>(interfaceClass);
                SERVICES.put(interfaceClass, loader);
            }
            return loader;
        }
    }

    /** Reads the generated tables once. */
    public static void lazyInit() {
        if (sInitDone) {
            return;
        }
        synchronized (ServiceLoader.class) {
            if (sInitDone || sInitRunning) {
                return;
            }
            sInitRunning = true;
            try {
                runGeneratedTables();
            } finally {
                sInitRunning = false;
                sInitDone = true;
            }
        }
    }

    private static void runGeneratedTables() {
        ClassLoader cl = ServiceLoader.class.getClassLoader();
        try {
            Class<?> init = Class.forName(GENERATED_INIT, true, cl);
            init.getMethod("init").invoke(null);
            return;
        } catch (ClassNotFoundException e) {
            Debugger.i("[ServiceLoader] %s is not in the build; reading the groups that are", GENERATED_INIT);
        } catch (Throwable t) {
            Debugger.fatal(t);
            return;
        }
        for (String name : findGroupClasses(cl)) {
            try {
                Class<?> group = Class.forName(name, true, cl);
                Method m = group.getMethod("init");
                m.invoke(null);
            } catch (Throwable t) {
                Debugger.e(t);
            }
        }
    }

    /** The names of the ServiceInit_* classes that the class path holds, sorted. */
    static List<String> findGroupClasses(ClassLoader cl) {
        TreeSet<String> names = new TreeSet<>();
        String path = GENERATED_SERVICE_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = cl.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                    if (files == null) continue;
                    for (File f : files) addGroup(names, f.getName());
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        if (n.startsWith(path + "/") && n.indexOf('/', path.length() + 1) < 0) {
                            addGroup(names, n.substring(path.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debugger.e(e);
        }
        return new ArrayList<>(names);
    }

    private static void addGroup(TreeSet<String> names, String fileName) {
        if (fileName.startsWith("ServiceInit_") && fileName.endsWith(".class") && !fileName.contains("$")) {
            names.add(GENERATED_SERVICE_PACKAGE + "." + fileName.substring(0, fileName.length() - 6));
        }
    }

    /** The implementation registered under key, made (or taken from the singleton pool); null if none. */
    public <T extends I> T get(String key) {
        ServiceImpl impl = mMap.get(key);
        return impl == null ? null : this.<T>createInstance(impl, null);
    }

    public <T extends I> T get(String key, IFactory factory) {
        ServiceImpl impl = mMap.get(key);
        return impl == null ? null : this.<T>createInstance(impl, factory);
    }

    /** Every registered implementation, in registration order; ones that cannot be made are left out. */
    public <T extends I> List<T> getAll() {
        return getAll(null);
    }

    public <T extends I> List<T> getAll(IFactory factory) {
        List<T> list = new ArrayList<>();
        for (ServiceImpl impl : new ArrayList<>(mMap.values())) {
            T t = createInstance(impl, factory);
            if (t != null) list.add(t);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T extends I> Class<T> getClass(String key) {
        ServiceImpl impl = mMap.get(key);
        return impl == null ? null : (Class<T>) impl.getImplementation();
    }

    @SuppressWarnings("unchecked")
    public <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> list = new ArrayList<>();
        for (ServiceImpl impl : mMap.values()) {
            list.add((Class<T>) impl.getImplementation());
        }
        return list;
    }

    public List<String> getKeys() {
        return Collections.unmodifiableList(new ArrayList<>(mMap.keySet()));
    }

    @SuppressWarnings("unchecked")
    private <T extends I> T createInstance(ServiceImpl impl, IFactory factory) {
        Class<T> clazz = (Class<T>) impl.getImplementation();
        try {
            if (impl.isSingleton()) {
                synchronized (SINGLETONS) {
                    Object o = SINGLETONS.get(clazz);
                    if (o == null) {
                        o = factory != null ? factory.create(clazz) : ProviderPool.create(clazz);
                        SINGLETONS.put(clazz, o);
                    }
                    return (T) o;
                }
            }
            return factory != null ? factory.create(clazz) : ProviderPool.create(clazz);
        } catch (Throwable t) {
            Debugger.fatal(t);
            return null;
        }
    }

    @Override
    public String toString() {
        return "ServiceLoader (" + mInterface.getName() + ")";
    }
}
