/*
 * Reward video contract: load reports through OnAdLoadListener, isReady tells whether an ad is
 * loaded, and playback and reward events go to the set listener.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IRewardVideoAd {

    void setAdListener(IRewardVideoAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, String scene);

    void destroy();
}
