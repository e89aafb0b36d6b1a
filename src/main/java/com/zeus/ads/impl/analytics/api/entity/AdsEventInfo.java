/*
 * Mutable event record that callers fill field by field before passing it to ZeusAdsAnalytics;
 * toString renders every field as comma-separated name=value pairs, unset ones as null.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One ad event: what happened, where, and for which ad.
 */
public class AdsEventInfo {

    public String eventName;
    public String scene;
    public AdType adType;
    public AdPlatform adPlat;
    public String adPosId;
    /**
     * Free text, e.g. the SDK's failure code and message.
     */
    public String msg;
    public boolean isReward;

    @Override
    public String toString() {
        return "eventName=" + eventName + ",scene=" + scene + ",adType=" + adType + ",adPlat=" + adPlat
                + ",adPosId=" + adPosId + ",msg=" + msg + ",isReward=" + isReward;
    }
}
