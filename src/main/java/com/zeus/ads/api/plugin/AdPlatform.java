package com.zeus.ads.api.plugin;

/**
 * The ad networks a plugin can serve.
 */
public enum AdPlatform {
    OPPO_AD
}
