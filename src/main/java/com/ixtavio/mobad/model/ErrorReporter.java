/*
 * Receives the code and message of each reported error, e.g. from ErrorHelper.report.
 */
package com.ixtavio.mobad.model;

/**
 * 跨进程调用错误上报, 由调用方实现
 */
public interface ErrorReporter {
    void report(int code, String msg);
}
