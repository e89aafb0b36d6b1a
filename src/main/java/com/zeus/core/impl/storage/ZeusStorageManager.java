package com.zeus.core.impl.storage;

import com.zeus.core.impl.cache.ZeusCache;

/**
 * Switches stored on the device, kept in the SDK's cache; a switch never stored reads false.
 */
public class ZeusStorageManager {

    private static ZeusStorageManager sInstance;

    private ZeusStorageManager() {
    }

    public static synchronized ZeusStorageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusStorageManager();
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return ZeusCache.getInstance().getBoolean(key);
    }
}
