package com.zeus.ads.api;

import android.content.Context;

import com.zeus.core.impl.ZeusSDK;

/**
 * Entry of the ads layer: gives the ad plugins the app's context.
 */
public class ZeusAds {

    private static ZeusAds sInstance;

    private ZeusAds() {
    }

    public static synchronized ZeusAds getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusAds();
        }
        return sInstance;
    }

    public Context getContext() {
        return ZeusSDK.getInstance().getContext();
    }
}
