package com.ixtavio.mobad.model;

/**
 * 降级检查, 由调用方实现
 */
public interface DowngradeChecker {
    /**
     * 服务端通知降级状态有变化时调用
     */
    void refresh();

    /**
     * 该广告view类未被降级时返回true
     */
    boolean isAvailable(String viewClazzName);
}
