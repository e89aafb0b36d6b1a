package com.zeus.oppo.dye;

/**
 * 类型
 *
 */
public enum DyeType {

    /**
     * 根据用户ssoid登录事件激活数据
     */
    LOGIN,
    /**
     * 根据充值事件激活数据，需要参数：ssoid、orderId
     */
    ORDER,
}
