/*
 * Keeps reverse-geocode results in memory, grouped first by zoom level and then by a location key,
 * and mirrors that structure to SharedPreferences as JSON. After init supplies a context,
 * loadCacheAsync reads the stored JSON on the handler's thread and merges it into the LRU cache,
 * with in-memory entries taking precedence. addResult inserts a result, marks the cache dirty and
 * calls saveIfDirty, which posts a write of a snapshot of the whole cache. getCachedResult counts
 * each hit and drops entries that are used up or older than the validity window. The public
 * methods and the posted save share one lock on the manager instance.
 */
package com.cytavel.map.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;
import com.cytavel.map.utils.LBSUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class HLReGeoCacheManager {
    private final static String logTag = "ReGeoCacheManager";
    private final static String spFileName = "regeocode_sp_filename";
    private final static String spKeyName = "regeocode_sp_keyname";
    /**
     * isValid rejects a result once its use count reaches this value.
     */
    private final static long maxUseCount = 10; //最大调用次数
    /**
     * 48 hours, or 172,800,000 ms, measured from the result's timestamp.
     */
    private final static long validityMillis = 48 * 60 * 60 * 1000; //缓存有效期
    public SharedPreferences sharedPreferences;
    public Context context;
    /**
     * Set only after a load attempt reads the preferences without error, so init keeps retrying
     * the load until one succeeds.
     */
    private boolean spLoaded; // cache是否已被加载 true:已加载; false:未加载
    /**
     * Set by addResult and cleared by saveIfDirty before it posts the write, so a later add can
     * flag a new save while an earlier one is still pending.
     */
    private AtomicBoolean dirty = new AtomicBoolean(false); // cache是否被修改过
    private Handler handler; // 异步线程Handler
    private int maxCacheSize = 30; //ReGeocode Map cache 配置
    /**
     * Outer keys are zoom levels as strings, such as "6"; each value maps location keys from
     * LBSUtil.getLocationKey to results.
     */
    private MapLruCache<String, HashMap<String, HLReGeoCodeResult>> cache = new MapLruCache<>(maxCacheSize);

    /**
     * 构造函数
     */
    public HLReGeoCacheManager() {

        try {
            // A no-argument Handler binds to the calling thread's Looper and throws if that thread
            // has none; the exception is caught, handler stays null, and the async load and save
            // then do nothing.
            handler = new Handler();
        } catch (Exception e) {
            Log.e(logTag, "mLogHandler == null");
        }
    }

    /**
     * 调整ReGeocode LRUCache
     * 把本地缓存中的数据合并到Cache中
     */
    private synchronized void adjustLruCache(LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> resultMap) {

        // Merges stored groups into memory: a zoom group missing from memory is inserted whole,
        // while for an existing group only location keys absent in memory are copied, so newer
        // in-memory results are never overwritten by stored ones.
        if (resultMap == null || resultMap.isEmpty()) {
            return;
        }

        Log.i(logTag, "adjustLRUCache2 ：mReGeocodeCache.put >>：" + resultMap.size());

        try {

            Set<Map.Entry<String, HashMap<String, HLReGeoCodeResult>>> sets = resultMap.entrySet();
            for (Map.Entry<String, HashMap<String, HLReGeoCodeResult>> item : sets) {

                HashMap<String, HLReGeoCodeResult> value = item.getValue();
                if (cache.snapshot().containsKey(item.getKey())) {
                    HashMap<String, HLReGeoCodeResult> cachedValue = cache.get(item.getKey());

                    Set<Map.Entry<String, HLReGeoCodeResult>> entries = value.entrySet();
                    for (Map.Entry<String, HLReGeoCodeResult> entry : entries) {
                        if (entry != null && !cachedValue.containsKey(entry.getKey())) {
                            cachedValue.put(entry.getKey(), entry.getValue());
                            Log.i(logTag, "adjustLRUCache,：" + entry.getKey());
                        }
                    }

                } else {
                    cache.put(item.getKey(), item.getValue());
                    Log.i(logTag, "adjustLRUCache2 ：mReGeocodeCache.put：" + item.getKey());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, " adjustLRUCache error, msg=" + ex.getMessage());
        }
    }

    private boolean isValid(HLReGeoCodeResult cacheState) {

        if (cacheState == null) {
            return false;
        }

        // getCachedResult raises the count before calling this, so a result at count 9 becomes 10
        // on that lookup and is rejected.
        if (cacheState.getUseCount() >= maxUseCount) {
            return false;
        }

        long timeDiff = System.currentTimeMillis() - cacheState.getTimestamp();

        // For example, a result stamped 47 hours ago passes and one stamped 49 hours ago fails.
        return timeDiff < validityMillis;
    }

    /**
     * 保存cache到sharepreference
     */
    private void saveCacheToSp(LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> cache) {

        if (cache == null) {
            return;
        }

        try {
            saveObject2(spKeyName, cache);
            Log.i(logTag, "saveCacheToSP OK");

        } catch (Throwable e) {
            Log.e(logTag, "saveCacheToSP error, msg=" + e);
        }
    }

    private void resizeCache() {

        int newSize = maxCacheSize;
        // Rebuilds the cache at maxCacheSize; nothing happens when the current capacity already
        // matches.
        if (newSize == cache.maxSize()) {
            return;
        }

        MapLruCache<String, HashMap<String, HLReGeoCodeResult>> tempCache = new MapLruCache<String, HashMap<String, HLReGeoCodeResult>>((newSize >= 0) ? newSize : 0);
        if (newSize <= 0) {
            cache.clear();
        } else {
            Iterator<Map.Entry<String, HashMap<String, HLReGeoCodeResult>>> iterator;
            // Growing copies every entry; shrinking goes to the else branch.
            if (cache.maxSize() < newSize) {
                tempCache.putAll(cache);
            } else {
                iterator = cache.snapshot().entrySet().iterator();
                int size = cache.size();
                while (iterator.hasNext()) {
                    Map.Entry<String, HashMap<String, HLReGeoCodeResult>> entry = iterator.next();
                    // Skips the first size minus newSize entries in snapshot order and keeps the
                    // rest; with 40 entries and newSize 30, entries 1 to 10 are skipped as size
                    // counts down to 30, and entries 11 to 40 are copied.
                    if (size <= newSize) {

                        if (entry != null) {
                            tempCache.put(entry.getKey(), entry.getValue());
                        }

                    } else {
                        size--;
                    }
                }
            }
            cache.snapshot().clear();
        }
        cache = tempCache;
    }

    private synchronized Map<String, Map<String, HLReGeoCodeResult>> copyCacheEntries() {

        Iterator<Map.Entry<String, HashMap<String, HLReGeoCodeResult>>> iterator = cache.snapshot().entrySet().iterator();
        // An empty cache gives null instead of an empty map.
        if (!iterator.hasNext()) {
            return null;
        }

        Map<String, Map<String, HLReGeoCodeResult>> copy = new LinkedHashMap<String, Map<String, HLReGeoCodeResult>>(cache.size());
        while (iterator.hasNext()) {
            Map.Entry<String, HashMap<String, HLReGeoCodeResult>> entry = iterator.next();
            Map<String, HLReGeoCodeResult> value = entry.getValue();
            // Inner maps are put as they are without copying here, so changes to them show through
            // the returned map.
            copy.put(entry.getKey(), value);
        }

        return copy;
    }

    /**
     * 从聚合数据的SP获取缓存
     */
    private LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> loadCacheFromSp() {

        LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> cacheFromSP;
        try {
            if (sharedPreferences == null) {
                // context is set only by init; before that this line throws, the catch returns
                // null, and spLoaded is reset to false.
                sharedPreferences = context.getSharedPreferences(spFileName,
                        Context.MODE_PRIVATE);
            }
            String cacheList = sharedPreferences.getString(spKeyName,
                    "");
            // Marked loaded before parsing so an empty stored string also counts as loaded; a
            // parse failure below resets it.
            spLoaded = true;
            if (TextUtils.isEmpty(cacheList)) {
                return null;
            }

            // The TypeToken gives Gson the full generic type so nested values are read back as
            // LinkedHashMap and HashMap of HLReGeoCodeResult.
            Type type = new TypeToken<LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>>>() {
            }.getType();

            cacheFromSP = GsonUtils.fromJson(cacheList, type);
            Log.i(logTag, "init CacheToSP OK");

            return cacheFromSP;

        } catch (Throwable e) {

            Log.e(logTag, "getCacheFromSP, msg=" + e);
            spLoaded = false;
        }

        return null;
    }

    /**
     * 按坐标和缩放等级从ReGeocode LRUCache中查找缓存结果
     */
    public synchronized HLReGeoCodeResult getCachedResult(double lat, double lng, int zoom) {

        int ZOOM_THRESHOLD = zoom;
        // Zoom levels below 6 share group "6"; for example, zoom 3 is looked up under "6" with a
        // key built for zoom 6.
        if (ZOOM_THRESHOLD < 6) {
            ZOOM_THRESHOLD = 6;
        }

        try {
            if (cache == null || cache.maxSize() == 0) {
                return null;
            }

            String keyString = LBSUtil.getLocationKey(lat, lng, ZOOM_THRESHOLD);

            HLReGeoCodeResult result = null;

            HashMap<String, HLReGeoCodeResult> regeocodeResultMap = cache.get(String.valueOf(ZOOM_THRESHOLD));
            if (regeocodeResultMap == null) {

                Log.i(logTag, "getRegeocodeResultFromCache, result == null :" + keyString);
                return null;
            }

            // Read as Object so the instanceof checks can accept either a result or a
            // LinkedHashMap holding the result under the zoom string.
            Object cached = regeocodeResultMap.get(keyString);
            if (cached == null) {
                Log.i(logTag, "getRegeoodeResultFromCache, result == null :" + keyString);
                return null;
            } else if (cached instanceof HLReGeoCodeResult) {

                Log.i(logTag, "getRegeocodeResultFromCache,  result is OK:" + keyString);

                result = ((HLReGeoCodeResult) cached);
                // The count is raised on the stored object itself, and neither this nor the
                // removal below sets dirty, so these changes reach storage only when a later save
                // runs.
                result.setUseCount(((HLReGeoCodeResult) cached).getUseCount() + 1);

                //缓存已失效
                if (!isValid(result)) {
                    regeocodeResultMap.remove(keyString);
                    result = null;
                    Log.i(logTag, "getRegeocodeResultFromCache,  result is VALIDITY:" + keyString);
                }

            } else if (cached instanceof LinkedHashMap) {

                result = ((LinkedHashMap<String, HLReGeoCodeResult>) cached).get(String.valueOf(ZOOM_THRESHOLD));
                // If the inner map has no entry for the zoom string, result is null here, and the
                // exception is caught so the method returns null.
                result.setUseCount(result.getUseCount() + 1);

                if (!isValid(result)) {

                    Log.i(logTag, "getRegeocodeResultFromCache,  result is VALIDITY:" + keyString);
                    regeocodeResultMap.remove(keyString);
                    result = null;
                }

                Log.i(logTag, "getRegeocodeResultFromCache, resultMap is OK:" + keyString);
            }

            return result;

        } catch (Exception ex) {
            Log.i(logTag, "getRegeocodeResultFromCache, result is error:" + ex.getMessage());
        }

        return null;
    }

    /**
     * 加载ReGeocode缓存数据
     */
    public void loadCacheAsync() {

        // When caching is disabled, nothing is loaded and the cache starts empty.
        if (LBSUtil.isCacheDisabled())
            return;

        if (handler != null) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> cache = loadCacheFromSp();
                    if (cache != null) {
                        if (cache.size() > 0) {
                            // Runs on the handler's thread; adjustLruCache is synchronized, so the
                            // merge cannot interleave with lookups or adds.
                            adjustLruCache(cache);
                        }
                    }
                }
            });
        }
    }

    public synchronized void addResult(double lat, double lng, HLReGeoCodeResult regeocodeResult, int zoom) {

        try {
            if (regeocodeResult == null) {
                Log.i(logTag, "addReGeocodeResultToCache, result == null");
                return;
            }

            // A zero-capacity cache stores nothing.
            if (cache.maxSize() == 0) {
                return;
            }

            //按缩放等级分组存放，低于6的按6处理
            int ZOOM_THRESHOLD = zoom;
            if (ZOOM_THRESHOLD < 6) {
                ZOOM_THRESHOLD = 6;
            }
            // Zoom 10 results are cached only with a street number and zoom 11 results only with
            // POIs; a null address throws and the catch returns without caching.
            if (ZOOM_THRESHOLD == 10 && regeocodeResult.getReGeoAddress().getStreetNumber() == null) {
                return;
            }
            if (ZOOM_THRESHOLD == 11 && regeocodeResult.getReGeoAddress().getPois() == null) {
                return;
            }

            String keyString = LBSUtil.getLocationKey(lat, lng, ZOOM_THRESHOLD);

            HashMap<String, HLReGeoCodeResult> regeocodeResultMap = cache.get(String.valueOf(ZOOM_THRESHOLD));
            if (regeocodeResultMap == null) {
                regeocodeResultMap = new HashMap<>();
                regeocodeResultMap.put(keyString, regeocodeResult);
                cache.put(String.valueOf(ZOOM_THRESHOLD), regeocodeResultMap);

            } else {
                regeocodeResultMap.put(keyString, regeocodeResult);
                Log.i(logTag, "addReGeocodeResultToCache, result put " + keyString);
            }

            //标记缓存已被修改
            dirty.set(true);
            // Because the flag is set just before this call, every successful add posts its own
            // full write.
            saveIfDirty();

        } catch (Exception ex) {

            Log.i(logTag, "getRegeocodeResultFromCache, result is error:" + ex.getMessage());
        }
    }

    /**
     * 设置context,用来读取本地缓存文件。
     */
    void init(Context ctx) {
        // The application context is kept so the stored reference outlives the caller's Activity.
        context = ctx.getApplicationContext();
        // spLoaded turns true only when the posted load runs, so calls to init before then can
        // post several loads; the merge keeps this harmless because existing entries are not
        // replaced.
        if (!spLoaded)
            loadCacheAsync();
    }

    public void saveObject2(
            String preferenceKey,
            LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> object) {

        try {

            if (sharedPreferences == null) {
                sharedPreferences = context.getApplicationContext().getSharedPreferences(spFileName,
                        Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The whole map is written as one JSON string under a single key; apply() commits in
            // memory at once and writes to disk in the background.
            editor.putString(preferenceKey, GsonUtils.toJson(object));
            editor.apply();
            Log.i(logTag, "saveObject OK");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "saveObject(, msg=" + e.getMessage());
        }
    }

    /**
     * 检测ReGeoCache是否被修改过，并保存
     */
    public void saveIfDirty() {

        if (LBSUtil.isCacheDisabled())
            return;

        if (!dirty.get()) {
            return;
        }
        // Cleared before posting, so repeated calls without a new add do not queue duplicate
        // saves.
        dirty.set(false);

        if (handler != null) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Holding the manager lock keeps addResult and getCachedResult from changing
                    // the cache while it is snapshotted and serialized.
                    synchronized (HLReGeoCacheManager.this) {
                        LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>> copyRegeocodeCache =
                                (LinkedHashMap<String, HashMap<String, HLReGeoCodeResult>>) cache.snapshot();

                        saveCacheToSp(copyRegeocodeCache);
                    }
                }
            });
        }
    }
}
