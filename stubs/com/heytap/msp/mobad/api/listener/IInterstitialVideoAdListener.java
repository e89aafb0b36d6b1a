// Stand-in for the ad SDK: interstitial video events.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onVideoPlayComplete();

    void onAdClose();
}
