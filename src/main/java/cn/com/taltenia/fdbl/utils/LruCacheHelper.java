package cn.com.taltenia.fdbl.utils;

import android.util.LruCache;

/**
 * In-memory cache of ID-card photos (Base64 text) keyed by ID number, shared by the screens that
 * scan a card and the one that compares faces. Holds at most 20 photos.
 */
public class LruCacheHelper {

    private static LruCacheHelper instance;
    private final LruCache<String, String> cache = new LruCache<>(20);

    public static synchronized LruCacheHelper getInstance() {
        if (instance == null) {
            instance = new LruCacheHelper();
        }
        return instance;
    }

    private LruCacheHelper() {
    }

    /**
     * A null key or value is not stored.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    /**
     * null when nothing is stored under key.
     */
    public String get(String key) {
        return key == null ? null : cache.get(key);
    }
}
