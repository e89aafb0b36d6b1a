package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IInterstitialAd {

    void setAdListener(IInterstitialAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener loadListener);

    /**
     * A reward show ends with onAdReward or onAdRewardFailed after the close.
     */
    void show(Activity activity, String scene, boolean isReward);

    void destroy();
}
