/*
 * Wraps one SDK InterstitialVideoAd behind IFullScreenVideoAd and tracks its state in flags that
 * load, show and the SDK listener update. load rejects a destroyed ad, answers a ready one at
 * once, refuses while a request is pending or offline, and otherwise starts a request and arms an
 * 8-second timeout. onAdReady or onAdFailed cancels that timeout, answers the stored load listener
 * once and logs a result event. show plays only a ready ad; onAdShow clears readiness, and closeAd
 * reports the close and schedules a reload with no listener after 2 seconds. Most steps also log
 * an AdsEventInfo through ZeusAdsAnalytics.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * Full-screen video over the SDK's interstitial video ad, like OppoVideoAd but without a reward.
 * One SDK ad is created in the constructor and reused for every load; it reloads after each close.
 */
public class OppoInterstitialVideoAd implements IFullScreenVideoAd {

    /**
     * Full class name, used as the log tag for every line here.
     */
    private static final String TAG = OppoInterstitialVideoAd.class.getName();

    /**
     * Handler message that clears mLoading if the SDK never answers a load request.
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Null once destroy has run; load, show and isReady all check it before touching the SDK.
     */
    private InterstitialVideoAd mInterstitialVideoAd;
    /**
     * Placement id passed to the SDK and stamped on each analytics event.
     */
    private String mPosId;
    /**
     * Receives playback events; destroy clears it, so later SDK callbacks reach no listener.
     */
    private IFullScreenVideoAdListener mListener;
    /**
     * Set by setAdScene and overwritten by each show; copied into every event.
     */
    private String mScene;

    // True between a successful load and the start of playback.
    private boolean mReady;
    /**
     * Set by show before showAd and again by onAdShow; closeAd clears it.
     */
    private boolean mShowing;
    /**
     * Blocks a second request while one is pending; cleared by either SDK result or by the timeout
     * message.
     */
    private boolean mLoading = false;

    /**
     * Main-looper handler that acts only on LOADING_TIMEOUT; all its messages are dropped on any
     * load result and on destroy.
     */
    private Handler mHandler;

    /**
     * Listener of the latest started request; the first SDK result calls it and then clears it.
     */
    private OnAdLoadListener mOnAdLoadListener;
    //标识是否正在请求广告
    private boolean mLoadingAd;

    /**
     * Java runs field initializers before this body, so the SDK listener passed below is already
     * set; every later load reuses this one SDK ad.
     */
    public OppoInterstitialVideoAd(Activity activity, String posId) {
        mPosId = posId;
        mInterstitialVideoAd = new InterstitialVideoAd(activity, posId, mInterstitialVideoAdListener);
        // On timeout only mLoading is reset, so a later load can send a new request; the stored
        // load listener is left as is.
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
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // A destroyed ad is never ready, even though destroy leaves mReady unchanged.
        if (mInterstitialVideoAd != null && mReady) {
            LogUtils.d(TAG, "[oppo interstitial video ad is ready] true");
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // Checks run in order: destroyed, already loaded, pending, offline; every rejection except
        // the loaded case reports code -1 and returns.
        if (mInterstitialVideoAd == null) {
            LogUtils.e(TAG, "[oppo interstitial video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "oppo interstitial video ad is destroy");
            }
            return;
        }
        // A loaded ad is reported at once, without a new request.
        if (mReady) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        // E.g. a second load within 8 s of the first, before any SDK result, gets the loading
        // error.
        if (mLoading) {
            LogUtils.w(TAG, "[oppo interstitial video ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "oppo interstitial video ad is loading");
            }
            return;
        }
        // Offline fails fast, before any analytics event or SDK request.
        if (!NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
            LogUtils.w(TAG, "[oppo interstitial video ad load failed] 无网络连接");
            if (listener != null) {
                listener.onAdError(-1, "无网络连接");
            }
            return;
        }
        // Stored only after every guard passes, so a rejected call never replaces the listener of
        // a pending request.
        mOnAdLoadListener = listener;
        LogUtils.d(TAG, "[oppo interstitial video ad posId] " + mPosId);
        // Marks that the coming SDK result answers a request made here, so its success or failure
        // event is logged once.
        mLoadingAd = true;
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.eventName = "sdk_request_ad";
        eventInfo.scene = mScene;
        eventInfo.adType = AdType.FULLSCREEN_VIDEO;
        eventInfo.adPlat = AdPlatform.OPPO_AD;
        eventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(eventInfo);
        // Set before loadAd and cleared by either SDK result.
        mLoading = true;
        mInterstitialVideoAd.loadAd();
        if (mHandler != null) {
            // If neither onAdReady nor onAdFailed arrives within 8000 ms, mLoading clears and load
            // may request again.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        // Stored even when the show is refused, so later events carry this scene.
        mScene = scene;
        if (mInterstitialVideoAd != null && mReady) {
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "call_show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
            // Set before showAd, so closeAd also reports a close that arrives without onAdShow.
            mShowing = true;
            mInterstitialVideoAd.showAd();
        } else {
            if (mListener != null) {
                // A missing or unloaded ad is reported on the event listener, not thrown.
                mListener.onAdError(-1, "oppo interstitial video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialVideoAd != null) {
            // Releases the SDK ad and nulls it, so every later load fails with the destroyed error
            // and isReady returns false.
            mInterstitialVideoAd.destroyAd();
            mInterstitialVideoAd = null;
        }
        if (mHandler != null) {
            // Drops any pending timeout message.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    private void closeAd() {
        // Only the first close of a showing is reported.
        if (mShowing) {
            // Cleared before notifying, so a repeated close callback does nothing.
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
            // A reload without a load listener is started 2000 ms after the close.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // If destroy ran within those 2 s, this call only logs the destroyed error,
                    // since it has no listener.
                    load(null);
                }
            }, 2000);
        }
    }

    private IInterstitialVideoAdListener mInterstitialVideoAdListener = new IInterstitialVideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[oppo interstitial video ad onAdReady] ");
            if (mHandler != null) {
                // Cancels the pending timeout now that the SDK has answered.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // The request's listener is answered, then cleared so a later result cannot call it
            // again.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            // Success event only for a request made by load; mLoadingAd is then reset either way.
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.FULLSCREEN_VIDEO;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo interstitial video ad onAdFailed] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // A failed load leaves the ad not ready, so show refuses until a later load succeeds.
            mReady = false;
            if (mOnAdLoadListener != null) {
                // The SDK's code and message pass through unchanged, unlike the -1 used for local
                // rejections.
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.FULLSCREEN_VIDEO;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                // E.g. code 5 with msg "timeout" becomes "code=5,msg=timeout".
                eventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[oppo interstitial video ad onAdShow] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
            }
            // Set again here, so closeAd reports the close of any ad that showed.
            mShowing = true;
            // isReady stays false until the next load succeeds.
            mReady = false;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[oppo interstitial video ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoPlayComplete() {
            LogUtils.d(TAG, "[oppo interstitial video ad onVideoPlayComplete] ");
            if (mListener != null) {
                // Only the end of playback is forwarded; this listener has no reward callback.
                mListener.onVideoPlayFinish();
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "play_finish";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.FULLSCREEN_VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[oppo interstitial video ad onAdClose] ");
            // All close handling, including the delayed reload, lives in closeAd.
            closeAd();
        }
    };
}
