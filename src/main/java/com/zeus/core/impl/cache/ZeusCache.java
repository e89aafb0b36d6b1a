/*
 * Singleton over the zeus_cache shared preferences, fetched afresh through the SDK's application
 * context on each call. Reads fall back to false or an empty string for keys never stored; writes
 * use apply, so the value is visible to reads at once and reaches disk in the background.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * Small values kept across restarts, in the app's shared preferences.
 */
public class ZeusCache {

    private static final String NAME = "zeus_cache";
    private static ZeusCache sInstance;

    private ZeusCache() {
    }

    public static synchronized ZeusCache getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusCache();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        // Needs ZeusSDK.init to have run first, since getContext returns null before it.
        return ZeusSDK.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
