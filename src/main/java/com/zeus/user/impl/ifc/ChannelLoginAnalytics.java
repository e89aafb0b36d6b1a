package com.zeus.user.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.log.api.LogUtils;

/**
 * Records the channel's login events. The analytics server is outside, so they go to the log.
 */
public class ChannelLoginAnalytics {

    private static final String TAG = ChannelLoginAnalytics.class.getName();

    public static void loginAnalytics(LoginEvent event) {
        LogUtils.i(TAG, "[login event] " + event);
    }
}
