/*
 * Wraps the SDK's splash ad behind ISplashAd. The constructor only stores the position id, title,
 * description and scene; nothing is requested until show() calls init(), which builds the request
 * parameters and constructs the SDK SplashAd with mSplashAdListener. The callbacks pass SDK events
 * on to the caller's listener and to analytics, and mLoadingAd makes the request success or
 * failure event go out once per request. destroy() releases the SDK ad and drops the listener, so
 * later callbacks notify no one.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class OppoSplashAd implements ISplashAd {

    private static final String TAG = OppoSplashAd.class.getName();

    /**
     * Fetch timeout given to SplashAdParams on each request that init() builds.
     */
    private static final int FETCH_TIME_OUT = 3000;

    private SplashAd mSplashAd;
    private String mPosId;
    private String mSplashAdTitle;
    private String mSplashAdDesc;
    private com.zeus.ads.api.splash.ISplashAdListener mListener;
    private String mScene;

    //标识是否正在请求广告
    private boolean mLoadingAd;

    /**
     * The activity argument is not kept; show() supplies the activity used for the request.
     */
    public OppoSplashAd(Activity activity, String posId, String splashAdTitle, String splashAdDesc, String scene) {
        mPosId = posId;
        mSplashAdTitle = splashAdTitle;
        mSplashAdDesc = splashAdDesc;
        mScene = scene;
    }

    @Override
    public void setAdListener(com.zeus.ads.api.splash.ISplashAdListener listener) {
        mListener = listener;
    }

    /**
     * Clears and hides the container, then starts the request; the container itself is not passed
     * on to the SDK. The scene given here replaces the constructor's and is reported in all later
     * events.
     */
    @Override
    public void show(Activity activity, ViewGroup adContainer, int timeOut, String scene) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        mScene = scene;
        init(activity, mPosId, mSplashAdTitle, mSplashAdDesc);
    }

    @Override
    public void destroy() {
        // mSplashAd is nulled after destroyAd(), so a second call skips the SDK release.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
        mListener = null;
    }

    /**
     * Any exception during setup is caught and reported to the listener as error code -1 with the
     * exception message, including a NullPointerException from length() on a null title or
     * description.
     */
    private void init(Activity activity, String posId, String splashTitle, String splashDesc) {
        try {
            // From API 28 the window may lay out into the short-edge display cutout, so a
            // full-screen splash can cover that area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }

            // The title is cut to its first 8 characters and the description to 13; a 10-character
            // title becomes its first 8, and shorter strings pass unchanged.
            if (splashTitle.length() > 8) {
                splashTitle = splashTitle.substring(0, 8);
            }
            if (splashDesc.length() > 13) {
                splashDesc = splashDesc.substring(0, 13);
            }
            SplashAdParams oppoAdParams = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setTitle(splashTitle)
                    .setDesc(splashDesc)
                    .build();
            LogUtils.d(TAG, "[oppo splash ad id] " + posId);
            // Set before the SDK call so that whichever of show or failure comes first logs the
            // request result and clears the flag.
            mLoadingAd = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.SPLASH;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
            // No separate load call follows; the outcome arrives through mSplashAdListener, and
            // the reference is kept so destroy() can release it.
            mSplashAd = new SplashAd(activity, posId, mSplashAdListener, oppoAdParams);
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            if (mListener != null) {
                mListener.onAdError(-1, e.getMessage());
            }
        }
    }

    private ISplashAdListener mSplashAdListener = new ISplashAdListener() {
        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[oppo splash ad onAdShow] ");
            // The first show after a request also counts as request success, so onAdLoaded and
            // onAdShow are both reported here.
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.SPLASH;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
            if (mListener != null) {
                mListener.onAdLoaded();
                mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.SPLASH;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdFailed(String msg) {
            LogUtils.e(TAG, "[oppo splash ad onAdFailed] " + msg);
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo splash ad onAdFailed] code=" + code + ",msg=" + msg);
            // Errors are always forwarded, but the failure analytics event is sent only while
            // mLoadingAd is set, that is, before any show.
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.SPLASH;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[oppo splash ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.SPLASH;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdDismissed() {
            LogUtils.d(TAG, "[oppo splash ad onAdDismissed] ");
            // Dismissal is reported to the listener only; no analytics event is sent.
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
        }

        @Override
        public void onAdShow(String s) {
            LogUtils.d(TAG, "[oppo splash ad onAdShow] string = " + s);
        }
    };
}
