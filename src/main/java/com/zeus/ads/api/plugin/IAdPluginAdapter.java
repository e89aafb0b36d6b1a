package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

import java.util.Map;

/**
 * Base of an ad channel plugin: the core creates it from the settings and calls init with every
 * setting as extras; the getters give the plugin's ads, or null when it cannot give one.
 */
public abstract class IAdPluginAdapter {

    public abstract AdPlatform getAdPlatform();

    public abstract void init(Context context, Map<String, String> extrasMap);

    public abstract void destroy();

    public abstract boolean isSupport(AdType adType);

    public abstract ISplashAd getSplashAd(Activity activity, String splashPosId, String splashAdTitle, String splashAdDesc, String scene);

    public abstract IBannerAd getBannerAd(Activity activity, String bannerPosId);

    public abstract IBannerAd getNativeBannerAd(Activity activity, String bannerPosId);

    public abstract IInterstitialAd getInterstitialAd(Activity activity, String interstitialPosId);

    public abstract IInterstitialAd getNativeInterstitialAd(Activity activity, String interstitialPosId);

    public abstract IRewardVideoAd getRewardVideoAd(Activity activity, String videoPosId);

    public abstract IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String videoPosId);

    public abstract INativeAd getNativeAd(Activity activity, String nativePosId);
}
