/*
 * Reward video events: error, show, click and close with platform and scene, playback start and
 * finish, and whether the reward was granted or failed.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IRewardVideoAdListener {

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String scene);

    void onAdClick(AdPlatform adPlatform, String scene);

    void onAdClose(AdPlatform adPlatform, String scene);

    void onVideoPlayStart();

    void onVideoPlayFinish();

    void onAdReward();

    void onAdRewardFailed();
}
