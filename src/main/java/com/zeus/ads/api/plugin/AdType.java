/*
 * Ad formats a plugin may support; IAdPluginAdapter.isSupport is asked per format.
 */
package com.zeus.ads.api.plugin;

public enum AdType {
    SPLASH,
    BANNER,
    NATIVE_BANNER,
    INTERSTITIAL,
    NATIVE_INTERSTITIAL,
    NATIVE,
    VIDEO,
    FULLSCREEN_VIDEO
}
