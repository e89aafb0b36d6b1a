package com.zeus.ads.oppo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.zeus.log.api.LogUtils;

/**
 * Splash for a game held in landscape: the same request and callbacks as OppoSplashAd, with the
 * activity kept in landscape so the splash does not turn the game.
 */
public class OppoLandSplashAd extends OppoSplashAd {

    private static final String TAG = OppoLandSplashAd.class.getName();

    public OppoLandSplashAd(Activity activity, String posId, String splashAdTitle, String splashAdDesc, String scene) {
        super(activity, posId, splashAdTitle, splashAdDesc, scene);
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer, int timeOut, String scene) {
        if (activity != null) {
            LogUtils.d(TAG, "[oppo land splash ad] keep landscape");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.show(activity, adContainer, timeOut, scene);
    }
}
