/*
 * Writes each ad event as one info line, "[ad event] " plus its toString, tagged with the class
 * name; a null event is ignored.
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * Records ad events in the SDK log.
 */
public class ZeusAdsAnalytics {

    private static final String TAG = ZeusAdsAnalytics.class.getName();

    public static void adEvent(AdsEventInfo eventInfo) {
        if (eventInfo != null) {
            LogUtils.i(TAG, "[ad event] " + eventInfo);
        }
    }
}
