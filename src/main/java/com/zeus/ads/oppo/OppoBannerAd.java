/*
 * Wraps one SDK banner for a single position id and reports its life cycle to a Zeus listener and
 * to ad analytics. show() creates the SDK banner on first use and attaches its view to the
 * container, then loadAd() records a request event and asks the SDK for an ad. The SDK's
 * callbacks, gathered in one listener object, forward show, click, close, ready and failure to the
 * client listener. Two flags connect the steps: one ensures a request outcome is recorded once per
 * load, and the other ensures a close is reported once per shown ad.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class OppoBannerAd implements IBannerAd {

    private static final String TAG = OppoBannerAd.class.getName();

    private String mPosId;
    private com.zeus.ads.api.banner.IBannerAdListener mListener;
    private String mScene;
    /**
     * True from loadAd() until the next ready or failed callback, so the success and failure
     * request events are recorded only for a request that loadAd() started.
     */
    private boolean mLoadingAd;
    /**
     * Set by the SDK's onAdShow callback and cleared by show, hide and close, so the listener gets
     * onAdClose at most once per shown ad.
     */
    private boolean mShowing;
    private BannerAd mBannerAd;
    private ViewGroup mContainer;

    /**
     * The activity is not kept; the SDK banner is built later in show(), using the activity passed
     * there.
     */
    public OppoBannerAd(Activity activity, String posId) {
        mPosId = posId;
    }

    @Override
    public void setAdListener(com.zeus.ads.api.banner.IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mScene = scene;
        // Reset before a new load, so a hide() that comes before the SDK's next onAdShow reports
        // no close.
        mShowing = false;
        init(activity, mPosId, container);
        loadAd();
    }

    private void init(Activity activity, String bannerPosId, ViewGroup container) {
        // The first valid call creates the SDK banner and later calls return here, so a container
        // passed to a later show() is not used. A null activity or container, or an empty id,
        // leaves mBannerAd null, and loadAd then reports error -1.
        if (mBannerAd != null || activity == null || TextUtils.isEmpty(bannerPosId) || container == null) {
            return;
        }
        mContainer = container;
        mBannerAd = new BannerAd(activity, bannerPosId);
        mBannerAd.setAdListener(mBannerAdListener);
        addContainerView();
    }

    private void addContainerView() {
        if (mContainer != null) {
            // Clears whatever the container held before adding the SDK's view. If getAdView
            // returns null, the container is left empty but visible.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            View adView = mBannerAd.getAdView();
            if (adView != null) {
                mContainer.addView(adView);
            }
        }
    }

    public void loadAd() {
        if (mBannerAd != null) {
            LogUtils.d(TAG, "[oppo banner ad posId] " + mPosId);
            // Reattaches the banner view on each load, because hide() empties the container and
            // hides it.
            addContainerView();
            mLoadingAd = true;
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "sdk_request_ad";
            event.scene = mScene;
            event.adType = AdType.BANNER;
            event.adPlat = AdPlatform.OPPO_AD;
            event.adPosId = mPosId;
            // Recorded before the SDK request starts; the ready or failed callback records the
            // outcome while mLoadingAd is set.
            ZeusAdsAnalytics.adEvent(event);
            mBannerAd.loadAd();
        } else {
            LogUtils.e(TAG, "[oppo banner ad is null] ");
            if (mListener != null) {
                // Reached when show() was never called, when init rejected its arguments, or after
                // destroy().
                mListener.onAdError(-1, "oppo banner ad is null.");
            }
        }
    }

    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
        }
    }

    @Override
    public void destroy() {
        // hide() runs first so that a banner still showing reports its close to the listener
        // before mListener is cleared.
        hide();
        if (mBannerAd != null) {
            View adView = mBannerAd.getAdView();
            if (adView != null && mContainer != null) {
                mContainer.removeView(adView);
            }
            mBannerAd.destroyAd();
            // Nulling the banner lets a later show() build a fresh one, because init creates one
            // only while this field is null.
            mBannerAd = null;
        }
        mListener = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }

    private IBannerAdListener mBannerAdListener = new IBannerAdListener() {
        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[oppo banner ad onAdShow] ");
            mShowing = true;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
            }
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "show_ad";
            event.scene = mScene;
            event.adType = AdType.BANNER;
            event.adPlat = AdPlatform.OPPO_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onAdFailed(String msg) {
            // This overload only logs; the listener is notified only by the overload below that
            // carries a code.
            LogUtils.e(TAG, "[oppo banner ad onAdFailed] ");
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo banner ad onAdFailed] code=" + code + ",msg=" + msg);
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
            if (mLoadingAd) {
                AdsEventInfo event = new AdsEventInfo();
                event.eventName = "sdk_request_ad_failed";
                event.scene = mScene;
                event.adType = AdType.BANNER;
                event.adPlat = AdPlatform.OPPO_AD;
                event.adPosId = mPosId;
                event.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(event);
            }
            // Cleared after every failure, so a further failure callback without a new loadAd()
            // still reaches the listener but records no second failure event.
            mLoadingAd = false;
        }

        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[oppo banner ad onAdReady] ");
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            if (mLoadingAd) {
                AdsEventInfo event = new AdsEventInfo();
                event.eventName = "sdk_request_ad_success";
                event.scene = mScene;
                event.adType = AdType.BANNER;
                event.adPlat = AdPlatform.OPPO_AD;
                event.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(event);
            }
            // Cleared so that a further ready callback without a new loadAd() still notifies the
            // listener but records no second success event.
            mLoadingAd = false;
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[oppo banner ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
            }
            AdsEventInfo event = new AdsEventInfo();
            event.eventName = "click_ad";
            event.scene = mScene;
            event.adType = AdType.BANNER;
            event.adPlat = AdPlatform.OPPO_AD;
            event.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(event);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[oppo banner ad onAdClose] ");
            // Closed here, so a later hide() or destroy() reports no second close.
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
        }
    };

}
