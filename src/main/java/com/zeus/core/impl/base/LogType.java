package com.zeus.core.impl.base;

/**
 * What an SDK step belongs to.
 */
public enum LogType {
    /**
     * The payment platform (channel).
     */
    PAY_PLAT,
}
