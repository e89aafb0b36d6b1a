/*
 * Adapts the OPPO SDK interstitial ad to the Zeus IInterstitialAd contract and reports each step
 * to Zeus analytics. load() asks the SDK for an ad, and the inner InterstitialAdListener turns the
 * SDK callbacks into load results, show, click, close and reward events for the listeners. Flags
 * shared between the outer class and the callbacks track the state: loading, ready, then showing.
 * The usual order is load, wait for onAdLoaded, check isReady(), show, and then closing the ad
 * starts the next load by itself.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class OppoInterstitialAd implements IInterstitialAd {

    private static final String TAG = OppoInterstitialAd.class.getName();
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    private IInterstitialAdListener mListener;
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by onAdReady and cleared as soon as show() calls showAd(), so one loaded ad is
     * shown at most once.
     */
    private boolean mReady = false;
    /**
     * True from the SDK's onAdShow until onAdClose or destroy(); while true, isReady() is false
     * and load() is refused.
     */
    private boolean mShowing = false;
    /**
     * Set by a click during the current show and read 500 ms after close to choose between
     * onAdReward and onAdRewardFailed.
     */
    private boolean mOnReward = false;
    /**
     * Blocks a second request while one is in flight; the SDK result callbacks and the 8 s timeout
     * message both clear it.
     */
    private boolean mLoading = false;
    /**
     * Holds a single pending load caller, which gets exactly one result and is then dropped; a
     * load(null) stores null here.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private String mPosId;
    private String mScene;
    private Handler mHandler;
    private boolean mIsReward;
    /**
     * Unlike mLoading, the timeout never clears this, so a success or failure that comes after the
     * timeout is still logged as a request result.
     */
    private boolean mLoadingAd;

    private static final int LOADING_TIMEOUT = 1;

    public OppoInterstitialAd(Activity activity, String posId) {
        mPosId = posId;
        mInterstitialAd = new InterstitialAd(activity, mPosId);
        mInterstitialAd.setAdListener(new InterstitialAdListener());

        // Bound to the main looper so the timeout runs on the UI thread; its only job is to clear
        // mLoading when the SDK has not answered.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // A loaded ad still counts as not ready while another one is on screen.
        if (mShowing) {
            return false;
        }
        if (mInterstitialAd != null && mReady) {
            LogUtils.d(TAG, "[oppo interstitial ad is ready] true");
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener loadListener) {
        // The checks run in a fixed order: destroyed, showing, already loaded, request in flight,
        // no network. Only if all of them pass is an SDK request sent.
        if (mInterstitialAd == null) {
            LogUtils.e(TAG, "[oppo interstitial ad is destroy] ");
            if (loadListener != null) {
                loadListener.onAdError(-1, "oppo interstitial ad is destroy");
            }
            return;
        }

        if (mShowing) {
            LogUtils.w(TAG, "[oppo interstitial ad is showing] ");
            if (loadListener != null) {
                loadListener.onAdError(-1, "oppo interstitial ad is showing");
            }
            return;
        }

        // An ad that is already loaded is reported at once with no new request, so calling load
        // twice after success costs nothing.
        if (mReady) {
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
            return;
        }

        // A second load while one is in flight fails at once; the first caller keeps the pending
        // slot and still gets its result.
        if (mLoading) {
            LogUtils.w(TAG, "[oppo interstitial ad is loading] " + mPosId);
            if (loadListener != null) {
                loadListener.onAdError(-1, "oppo interstitial ad is loading");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
            LogUtils.w(TAG, "[oppo interstitial ad load failed] 无网络连接");
            if (loadListener != null) {
                loadListener.onAdError(-1, "无网络连接");
            }
            return;
        }

        // Stored only after every early return, so a rejected call never replaces a caller that is
        // still waiting.
        mOnAdLoadListener = loadListener;

        LogUtils.d(TAG, "[oppo interstitial ad posId] " + mPosId);
        mLoadingAd = true;
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.eventName = "sdk_request_ad";
        eventInfo.scene = mScene;
        eventInfo.adType = AdType.INTERSTITIAL;
        eventInfo.adPlat = AdPlatform.OPPO_AD;
        eventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(eventInfo);
        // Set before the request is issued, so a result that comes at once still clears it. Each
        // SDK result clears it, and so does the timeout.
        mLoading = true;
        mInterstitialAd.loadAd();
        if (mHandler != null) {
            //如果超过8s广告还没有拉取失败或者成功，则清除loading状态
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT,8000);
        }
    }

    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        mScene = scene;
        mIsReward = isReward;
        // mOnReward is reset here so that a click from an earlier show cannot grant this show's
        // reward.
        if (mInterstitialAd != null && mReady) {
            mOnReward = false;
            LogUtils.d(TAG, "[to show oppo interstitial ad] ");
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "call_show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
            mInterstitialAd.showAd();
            // Cleared right away rather than in onAdShow, so a second show() before the SDK calls
            // back reports not ready instead of showing again.
            mReady = false;
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "oppo interstitial ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
        // If the ad is still on screen, the listener gets a close event before it is dropped, so
        // callers are not left waiting for one.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Removes any pending timeout so that it cannot fire after the ad is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }

        mListener = null;
    }

    /**
     * Runs the SDK callbacks against the outer state. The result callbacks cancel the timeout
     * before they change any flags.
     */
    private class InterstitialAdListener implements com.heytap.msp.mobad.api.listener.IInterstitialAdListener {

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[oppo interstitial ad onAdShow] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
            }

            // The guide toast shows only for rewarded shows, and only when the stored "adguide"
            // flag is true.
            if (mIsReward){
                if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                    ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
                }}
            mShowing = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            eventInfo.isReward = mIsReward;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        /**
         * This variant only logs, cancels the timeout and clears mLoading; it does not notify any
         * listener and does not touch mLoadingAd.
         */
        @Override
        public void onAdFailed(String msg) {
            LogUtils.e(TAG, "[oppo interstitial ad onAdFailed] " + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;

        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo interstitial ad onAdFailed] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // A pending load caller takes priority over the display listener. An error during a
            // load reaches only the caller, and an error with no load pending, such as the
            // automatic reload after close, goes to mListener.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(code, msg);
            }

            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[oppo interstitial ad onAdReady] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // mReady is set before the caller is notified, so a caller that calls isReady() or
            // show() from onAdLoaded sees the ad as ready.
            mReady = true;

            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }

            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[oppo interstitial ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
            }
            // Any click during the show earns the reward. For example, show(activity, scene,
            // true), then a click, then close yields onAdReward; the same show closed with no
            // click yields onAdRewardFailed.
            mOnReward = true;

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.INTERSTITIAL;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            eventInfo.isReward = mIsReward;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[oppo interstitial ad onAdClose] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
            mShowing = false;

            // The reward outcome is posted 500 ms after close, so listeners receive onAdClose
            // first. Non-reward shows produce neither reward callback.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward) {
                        if (mOnReward) {
                            if (mListener != null) {
                                mListener.onAdReward();
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onAdRewardFailed();
                            }
                        }
                        mOnReward = false;
                    }
                }
            }, 500L);

            // Starts the next ad with no load caller. mShowing is already false at this point, so
            // the reload is not refused, and its failures reach mListener.onAdError.
            load(null);
        }
    }
}
