/*
 * Wraps MMKV so callers read and write typed values by key. Each call looks up MMKV's default
 * store, so MMKV must be initialized before the first call.
 */
package tv.zenlemex.core.util;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store: typed reads and writes on MMKV's default store, and the named stores.
 */
public final class KvStore {

    public static final KvStore INSTANCE = new KvStore();

    private KvStore() {
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    public MMKV defaultMMKV() {
        return MMKV.defaultMMKV();
    }

    public MMKV mmkvWithId(String id) {
        return MMKV.mmkvWithID(id);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return defaultMMKV().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return defaultMMKV().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return defaultMMKV().getLong(key, defValue);
    }

    /**
     * Gives null when the key was never written.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return defaultMMKV().getString(key, defValue);
    }

    /**
     * The put overload is picked by the value's static type: put(key, 1) stores an int and
     * put(key, 1L) stores a long, so read the value back with the matching getter.
     */
    public void put(String key, boolean value) {
        defaultMMKV().encode(key, value);
    }

    public void put(String key, int value) {
        defaultMMKV().encode(key, value);
    }

    public void put(String key, long value) {
        defaultMMKV().encode(key, value);
    }

    public void put(String key, String value) {
        defaultMMKV().encode(key, value);
    }
}
