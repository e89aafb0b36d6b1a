package com.ixtavio.mobad.model;

/**
 * 广告模块常量
 */
public class AdModelConstants {
    /**
     * 广告服务所在应用的包名
     */
    public static final String SERVICE_PACKAGE_NAME = "com.ixtavio.mobad.service";
}
