/*
 * Adapts the OPPO mobile ad SDK to the Zeus ad plugin interface. It reads the ad app id from the
 * extras and starts the SDK once privacy consent is given in the main process, then hands out one
 * wrapper object per ad type. Two static flags, shared by all instances, record whether SDK init
 * has finished or is still in progress. Every getter returns null until init has succeeded, and
 * also when its arguments are missing. Splash ads get a landscape or a portrait wrapper depending
 * on the activity's current orientation.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

import java.util.Map;

public class OppoAd extends IAdPluginAdapter implements PrivatePolicyCallback {

    private static final String TAG = OppoAd.class.getName();

    private String mAppId;

    /**
     * Set only by the SDK's success callback and shared by every instance; it gates every ad
     * getter and the exit call in destroy().
     */
    private static boolean sInit = false;
    /**
     * True while an init request is outstanding, so another call made before the callback fires
     * cannot start a second one. It is cleared on both success and failure, which lets a failed
     * init be retried.
     */
    private static boolean sIniting = false;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.OPPO_AD;
    }

    @Override
    public void init(Context context, Map<String, String> extrasMap) {
        LogUtils.i(TAG, "[oppo ad plugin init] version=v4.0.0");
        LogUtils.i(TAG, "[oppo ad sdk init] version=" + MobAdManager.getInstance().getSdkVerName());
        // Stored before the consent check because onPrivacyPolicyAgree() reads it later. A missing
        // key leaves it null, and initOppoAd then does nothing.
        mAppId = extrasMap.get("adAppId");
        // Without consent, or outside the main process, the SDK is not started here;
        // initialization then waits for onPrivacyPolicyAgree().
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy() && AppUtils.isMainProcess(context)) {
            onPrivacyPolicyAgree();
        }
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // Uses the core SDK's context rather than the one passed to init, and depends on init
        // having stored the app id first.
        initOppoAd(ZeusSDK.getInstance().getContext(), mAppId);
    }

    public synchronized void initOppoAd(Context context, String adAppId) {
        // Skips when the id is empty, when init has already succeeded, or while an init is in
        // flight. For example, a second consent callback after a successful init does nothing.
        if (!TextUtils.isEmpty(adAppId) && !sInit && !sIniting) {
            LogUtils.i(TAG, "[oppo ad current app id] " + adAppId);
            InitParams initParams = new InitParams.Builder()
                    .setDebug(ZeusSDK.getInstance().isDebugMode())
                    .setMobCustomController(new MobCustomController() {
                        @Override
                        public boolean alist() {
                            return false;
                        }
                    })
                    .build();
            // Set before the asynchronous call, so a call that arrives before the listener fires
            // is already rejected by the check above.
            sIniting = true;
            MobAdManager.getInstance().init(context, adAppId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "[oppo ad sdk init success] ");
                    // sInit is set before sIniting is cleared, so after a success the two flags
                    // are never both false and no new init can start.
                    sInit = true;
                    sIniting = false;
                }

                @Override
                public void onFailed(String msg) {
                    LogUtils.d(TAG, "[oppo ad sdk init failed] " + msg);
                    sIniting = false;
                }
            });
        }
    }

    @Override
    public void destroy() {
        // The SDK is exited only if its init succeeded.
        if (sInit) {
            MobAdManager.getInstance().exit(ZeusAds.getInstance().getContext());
        }
    }

    @Override
    public boolean isSupport(AdType adType) {
        // Eight types return true; any other value, including null, returns false.
        if (adType == AdType.SPLASH ||
                adType == AdType.BANNER ||
                adType == AdType.NATIVE_BANNER ||
                adType == AdType.INTERSTITIAL ||
                adType == AdType.NATIVE_INTERSTITIAL ||
                adType == AdType.NATIVE ||
                adType == AdType.VIDEO ||
                adType == AdType.FULLSCREEN_VIDEO) {
            return true;
        }
        return false;
    }

    @Override
    public ISplashAd getSplashAd(Activity activity, String splashPosId, String splashAdTitle, String splashAdDesc, String scene) {
        LogUtils.d(TAG, "[getSplashAd] activity=" + activity + ",posId=" + splashPosId + ",title=" + splashAdTitle + ",desc=" + splashAdDesc + ",scene=" + scene);
        // Every getter returns null until the SDK has reported init success, so callers must
        // handle null while init is pending or after it has failed.
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        // Unlike the other getters, a splash ad also needs a non-empty title, description and
        // scene.
        if (activity == null || TextUtils.isEmpty(splashPosId) || TextUtils.isEmpty(splashAdTitle) || TextUtils.isEmpty(splashAdDesc) || TextUtils.isEmpty(scene)) {
            return null;
        }
        // Only landscape picks the landscape wrapper; portrait and undefined orientations both
        // fall through to OppoSplashAd.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            LogUtils.d(TAG, "ORIENTATION_LANDSCAPE");
            return new OppoLandSplashAd(activity, splashPosId, splashAdTitle, splashAdDesc, scene);
        } else {
            return new OppoSplashAd(activity, splashPosId, splashAdTitle, splashAdDesc, scene);
        }
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String bannerPosId) {
        LogUtils.d(TAG, "[getBannerAd] activity=" + activity + ",posId=" + bannerPosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(bannerPosId)) {
            return null;
        }
        return new OppoBannerAd(activity, bannerPosId);
    }

    @Override
    public IBannerAd getNativeBannerAd(Activity activity, String bannerPosId) {
        LogUtils.d(TAG, "[getNativeBannerAd] activity=" + activity + ",posId=" + bannerPosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(bannerPosId)) {
            return null;
        }
        return new OppoNativeBannerAd(activity, bannerPosId);
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String interstitialPosId) {
        LogUtils.d(TAG, "[getInterstitialAd] activity=" + activity + ",posId=" + interstitialPosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(interstitialPosId)) {
            return null;
        }
        return new OppoInterstitialAd(activity, interstitialPosId);
    }

    @Override
    public IInterstitialAd getNativeInterstitialAd(Activity activity, String interstitialPosId) {
        LogUtils.d(TAG, "[getNativeInterstitialAd] activity=" + activity + ",posId=" + interstitialPosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(interstitialPosId)) {
            return null;
        }
        return new OppoNativeInterstitialAd(activity, interstitialPosId);
    }

    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String videoPosId) {
        LogUtils.d(TAG, "[getRewardVideoAd] activity=" + activity + ",posId=" + videoPosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(videoPosId)) {
            return null;
        }
        return new OppoVideoAd(activity, videoPosId);
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String videoPosId) {
        LogUtils.d(TAG, "[IFullScreenVideoAd] activity=" + activity + ",posId=" + videoPosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(videoPosId)) {
            return null;
        }
        return new OppoInterstitialVideoAd(activity, videoPosId);
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String nativePosId) {
        LogUtils.d(TAG, "[getNativeAd] activity=" + activity + ",posId=" + nativePosId);
        if (!sInit) {
            LogUtils.e(TAG, "[oppo ad is not init] ");
            return null;
        }
        if (activity == null || TextUtils.isEmpty(nativePosId)) {
            return null;
        }
        return new OppoNativeAd(activity, nativePosId);
    }

}
