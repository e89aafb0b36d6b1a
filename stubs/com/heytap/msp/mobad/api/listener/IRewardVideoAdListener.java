// Stand-in for the ad SDK: reward video events.
package com.heytap.msp.mobad.api.listener;

/**
 * RewardVideoAd never calls landing-page, play-error or one-argument failure methods.
 */
public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long clickTime);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long closeTime);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... objects);
}
