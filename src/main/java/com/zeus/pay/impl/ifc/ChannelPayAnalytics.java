package com.zeus.pay.impl.ifc;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * Records the channel's payment events. The analytics server is outside, so they go to the log.
 */
public class ChannelPayAnalytics {

    private static final String TAG = ChannelPayAnalytics.class.getName();

    public static void payAnalytics(String payPlatform, String event, PayInfo payInfo, String detail) {
        LogUtils.i(TAG, "[pay event] platform=" + payPlatform + ", event=" + event + ", payInfo=" + payInfo
                + ", detail=" + detail);
    }
}
