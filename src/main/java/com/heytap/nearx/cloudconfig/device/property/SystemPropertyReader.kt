/*
 * Each read makes one reflective call of the static get(String, String), with no caching.
 */
package com.heytap.nearx.cloudconfig.device.property

/**
 * Reads android.os.SystemProperties by reflection; the default when that fails.
 */
object SystemPropertyReader {

    fun get(key: String, default: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java, String::class.java)
            // A null or non-String result also yields default.
            method.invoke(null, key, default) as? String ?: default
        } catch (e: Throwable) {
            // Any Throwable, such as a missing class or method, falls back to default.
            default
        }
    }
}
