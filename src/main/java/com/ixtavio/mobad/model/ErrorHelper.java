/*
 * log writes a BridgeException at warn level with its code and stack trace; report hands its code
 * and message to an ErrorReporter.
 */
package com.ixtavio.mobad.model;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.process.bridge.provider.BridgeException;

/**
 * 跨进程调用错误的日志和上报
 */
public class ErrorHelper {

    public static void log(String tag, String msg, BridgeException e) {
        // A null exception logs an empty code and no stack trace.
        Logger.warn(tag, msg, "code:" + (e == null ? "" : e.getCode()), e);
    }

    public static void report(BridgeException e, ErrorReporter reporter) {
        // The caller may have handed in no reporter.
        if (e == null || reporter == null) {
            return;
        }
        reporter.report(e.getCode(), e.getMessage());
    }
}
