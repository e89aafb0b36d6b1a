/*
 * Passes each tag and message straight to android.util.Log: log at debug, i at info, e at error
 * with the throwable.
 */
package com.heytap.common

import android.util.Log

/**
 * Writes the library's messages to android.util.Log.
 */
class Logger {

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }
}
