package com.zeus.core.impl.utils;

public class DateUtils {

    /**
     * Wall-clock time in milliseconds since the epoch.
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
