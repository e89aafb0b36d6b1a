package com.zeus.core.impl;

import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

/**
 * Notes the outcome of an SDK step (for example a channel's init) in the log.
 */
public class DebugLogManager {

    private static final String TAG = DebugLogManager.class.getName();

    public static void log(LogType type, LogResult result, String msg) {
        LogUtils.i(TAG, "[" + type + "][" + result + "] " + msg);
    }
}
