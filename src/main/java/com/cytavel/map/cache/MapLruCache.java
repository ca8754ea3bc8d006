package com.cytavel.map.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most maxSize entries that drops the least recently used one first.
 */
public class MapLruCache<K, V> {
    private final int maxSize;
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);

    public MapLruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        V previous = map.put(key, value);
        trim();
        return previous;
    }

    public synchronized void putAll(MapLruCache<K, V> other) {
        for (Map.Entry<K, V> e : other.snapshot().entrySet()) {
            map.put(e.getKey(), e.getValue());
        }
        trim();
    }

    private void trim() {
        while (map.size() > maxSize && !map.isEmpty()) {
            K eldest = map.keySet().iterator().next();
            map.remove(eldest);
        }
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized int size() {
        return map.size();
    }

    public int maxSize() {
        return maxSize;
    }

    /** A copy of the entries, least recently used first. */
    public synchronized Map<K, V> snapshot() {
        return new LinkedHashMap<>(map);
    }
}
