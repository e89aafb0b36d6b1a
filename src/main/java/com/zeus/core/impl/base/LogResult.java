package com.zeus.core.impl.base;

/**
 * How an SDK step ended.
 */
public enum LogResult {
    OK,
}
