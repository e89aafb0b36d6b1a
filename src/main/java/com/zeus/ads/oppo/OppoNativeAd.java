/*
 * Wraps the NativeAdvanceAd SDK behind INativeAd so callers can load one native ad, then show it
 * inside their own container. load() starts an SDK request, and the inner NativeAdListener stores
 * the first returned ad in mNativeAdDataTemp; show() moves it into mNativeAdData and picks one of
 * four layout variants in a NativeAdvanceContainer inflated once at construction. mLoading blocks
 * overlapping requests and is cleared by an SDK callback or an 8-second handler timeout, while
 * mShowing blocks load() and isReady() until the ad is hidden. Hiding, from hide() or the close
 * button, empties the container, fires onAdClose and starts a background reload; destroy() nulls
 * mNativeAd so later loads fail. Request, success, failure, show and click events are sent to
 * ZeusAdsAnalytics.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OppoNativeAd implements INativeAd {

    private static final String TAG = OppoNativeAd.class.getName();
    /**
     * Message code posted on a delay by load(); the handler only uses it to clear mLoading.
     */
    private static final int LOADING_TIMEOUT = 1;

    private Activity mActivity;
    private String mPosId;//广告id
    private String mScene;
    private NativeAdvanceAd mNativeAd;
    /**
     * Ad currently bound to the view; set from mNativeAdDataTemp in show() and released in
     * hideNativeAd().
     */
    private INativeAdvanceData mNativeAdData;
    private INativeAdListener mListener;
    private OnAdLoadListener mOnAdLoadListener;
    private ViewGroup mContainer;
    private Handler mHandler;
    /**
     * True from loadAd() until an SDK callback or the timeout message, so a second load() during
     * that window is rejected instead of issuing another request.
     */
    private boolean mLoading = false;
    /**
     * Marks a request issued by load(), so the success or failure analytics event is sent once per
     * request; both SDK callbacks reset it.
     */
    private boolean mLoadingAd;
    /**
     * Loaded but not yet shown ad; show() consumes it and sets it to null, which makes isReady()
     * false until the next load succeeds.
     */
    private INativeAdvanceData mNativeAdDataTemp;
    /**
     * True once a layout variant has been added to the container, until hideNativeAd() or
     * destroy().
     */
    private boolean mShowing;

    /**
     * Holds a NativeAdvanceContainer, which showNativeAd() casts back to pass to bindToView().
     */
    private ViewGroup mNativeAdContainer;
    private ViewGroup mNativeAdView;
    /**
     * The four layout variants: 1 is a single image, 2 is image plus icon, title and description,
     * 3 is icon, title and description, and 4 is a video MediaView with icon and text. Exactly one
     * is made visible per show.
     */
    private ImageView mNativeAdType1;
    private View mNativeAdType2;
    private ImageView mNativeAdImg2;
    private ImageView mNativeAdIcon2;
    private TextView mNativeAdTitle2;
    private TextView mNativeAdDesc2;
    private View mNativeAdType3;
    private ImageView mNativeAdIcon3;
    private TextView mNativeAdTitle3;
    private TextView mNativeAdDesc3;
    private View mNativeAdType4;
    private MediaView mNativeAdImg4;
    private ImageView mNativeAdIcon4;
    private TextView mNativeAdTitle4;
    private TextView mNativeAdDesc4;
    private ImageView mNativeAdLogo;
    private ImageView mNativeAdClose;

    public OppoNativeAd(Activity activity, String posId) {
        init(activity, posId);
        // Created after init() and bound to the main looper, so the timeout runs on the UI thread,
        // the same thread as the view work.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    // The timeout only frees mLoading so a new load() can start; mOnAdLoadListener
                    // and mLoadingAd keep their values until an SDK callback arrives.
                    mLoading = false;
                }
            }
        };
    }

    private void init(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        // The load listener is the inner NativeAdListener, which writes its results into this
        // object's fields.
        mNativeAd = new NativeAdvanceAd(activity, posId, new NativeAdListener());

        mNativeAdContainer = new NativeAdvanceContainer(activity);
        // Layout and view ids are resolved by name in the app's package, so the host app must ship
        // resources with exactly these names; if an id is missing, its field stays null and the
        // setVisibility calls below throw.
        View view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("zeus_ads_oppo_layout_native", "layout", activity.getPackageName()), null, false);
        mNativeAdContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mNativeAdView = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_view", "id", activity.getPackageName()));
        mNativeAdType1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_img_1", "id", activity.getPackageName()));
        // Every variant starts hidden; show() turns on the one that matches the loaded data.
        mNativeAdType1.setVisibility(View.GONE);

        mNativeAdType2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_type_2", "id", activity.getPackageName()));
        mNativeAdImg2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_img_2", "id", activity.getPackageName()));
        mNativeAdIcon2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_icon_2", "id", activity.getPackageName()));
        mNativeAdTitle2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_ad_title_2", "id", activity.getPackageName()));
        mNativeAdDesc2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_ad_desc_2", "id", activity.getPackageName()));
        mNativeAdType2.setVisibility(View.GONE);

        mNativeAdType3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_type_3", "id", activity.getPackageName()));
        mNativeAdIcon3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_icon_3", "id", activity.getPackageName()));
        mNativeAdTitle3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_ad_title_3", "id", activity.getPackageName()));
        mNativeAdDesc3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_ad_desc_3", "id", activity.getPackageName()));
        mNativeAdType3.setVisibility(View.GONE);

        mNativeAdType4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_type_4", "id", activity.getPackageName()));
        mNativeAdImg4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_img_4", "id", activity.getPackageName()));
        mNativeAdIcon4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_icon_4", "id", activity.getPackageName()));
        mNativeAdTitle4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_ad_title_4", "id", activity.getPackageName()));
        mNativeAdDesc4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_ad_desc_4", "id", activity.getPackageName()));
        mNativeAdType4.setVisibility(View.GONE);
        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_logo", "id", activity.getPackageName()));

        mNativeAdClose = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_ad_close", "id", activity.getPackageName()));
        mNativeAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through hideNativeAd(), so closing also fires onAdClose
                // and preloads the next ad.
                hideNativeAd();
            }
        });
        // The close button stays hidden until 500 ms after showNativeAd() runs.
        mNativeAdClose.setVisibility(View.GONE);
        mNativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // A displayed ad makes this false even if another ad has already loaded in the background.
        if (mShowing) {
            return false;
        }
        if (mNativeAd != null && mNativeAdDataTemp != null && mNativeAdDataTemp.isAdValid()) {
            LogUtils.d(TAG, "[oppo native ad is ready] true");
            return true;
        }
        return false;
    }

    /**
     * 加载原生间广告
     *
     * @param onAdLoadListener
     */
    @Override
    public void load(OnAdLoadListener onAdLoadListener) {
        // Checks run in order: destroyed, showing, already loaded, request in flight, then
        // network. Only the last case issues a request.
        if (mNativeAd != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[oppo native ad is showing] ");
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "oppo native ad is showing");
                }
                return;
            }

            // A still-valid cached ad reports success immediately, with no new request and no
            // analytics event.
            if (mNativeAdDataTemp != null && mNativeAdDataTemp.isAdValid()) {
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdLoaded();
                }
                return;
            }

            // An overlapping call is answered with an error, not queued; the first caller's
            // listener stays the one that is notified.
            if (mLoading) {
                LogUtils.w(TAG, "[oppo native ad is loading] " + mPosId);
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "oppo native ad is loading");
                }
                return;
            }

            if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                // Only one pending listener is kept; the SDK callback calls it once and then
                // clears it.
                mOnAdLoadListener = onAdLoadListener;
                LogUtils.d(TAG, "[oppo native ad posId] " + mPosId);
                mLoadingAd = true;
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad";
                info.scene = mScene;
                info.adType = AdType.NATIVE;
                info.adPlat = AdPlatform.OPPO_AD;
                info.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(info);
                // Set before loadAd() so a callback delivered from within loadAd() finds and
                // clears it.
                mLoading = true;
                mNativeAd.loadAd();
                if (mHandler != null) {
                    // After 8000 ms with no callback, mLoading is cleared so load() can be
                    // retried.
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }
            } else {
                LogUtils.w(TAG, "[oppo native ad load failed] " + "无网络连接");
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "无网络连接");
                }
            }
        } else {
            LogUtils.e(TAG, "[oppo native ad is destroy] ");
            if (onAdLoadListener != null) {
                onAdLoadListener.onAdError(-1, "oppo native ad is destroy");
            }
        }
    }

    /**
     * 展示原生间广告
     *
     * @param activity
     * @param container
     */
    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        // Stored before the readiness check, so the click and show callbacks later report this
        // scene and the layout goes into this container.
        mActivity = activity;
        mContainer = container;
        mScene = scene;
        // Only checks that data is present; its validity is checked again in the private show().
        if (mNativeAd != null && mNativeAdDataTemp != null) {
            LogUtils.d(TAG, "[to show oppo native ad] ");
            show();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native ad is not ready,please load first.");
            }
        }
    }

    private void show() {
        if (mNativeAd == null) {
            LogUtils.e(TAG, "[oppo native ad is destroy] ");
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native ad is destroy");
            }
            return;
        }
        if (mNativeAdDataTemp != null && mNativeAdDataTemp.isAdValid()) {
            // Promoted to mNativeAdData so hideNativeAd() can release it later.
            mNativeAdData = mNativeAdDataTemp;

            String imgUrl = null;
            // Only the first image and the first icon are used.
            if (mNativeAdData.getImgFiles() != null && mNativeAdData.getImgFiles().size() > 0) {
                imgUrl = mNativeAdData.getImgFiles().get(0).getUrl();
            }
            String iconUrl = null;
            if (mNativeAdData.getIconFiles() != null && mNativeAdData.getIconFiles().size() > 0) {
                iconUrl = mNativeAdData.getIconFiles().get(0).getUrl();
            }
            String title = mNativeAdData.getTitle();
            String desc = mNativeAdData.getDesc();
            String logoUrl = null;
            if (mNativeAdData.getLogoFile() != null) {
                logoUrl = mNativeAdData.getLogoFile().getUrl();
            }

            // Callbacks read mScene when they fire, so they report the scene passed to the latest
            // show().
            mNativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    LogUtils.d(TAG, "[oppo native ad onClick] ");
                    if (mListener != null) {
                        mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
                    }
                    AdsEventInfo info = new AdsEventInfo();
                    info.eventName = "click_ad";
                    info.scene = mScene;
                    info.adType = AdType.NATIVE;
                    info.adPlat = AdPlatform.OPPO_AD;
                    info.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(info);
                }

                @Override
                public void onShow() {
                    LogUtils.d(TAG, "[oppo native ad onShow] ");
                    if (mListener != null) {
                        mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
                    }
                    AdsEventInfo info = new AdsEventInfo();
                    info.eventName = "show_ad";
                    info.scene = mScene;
                    info.adType = AdType.NATIVE;
                    info.adPlat = AdPlatform.OPPO_AD;
                    info.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(info);
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtils.e(TAG, "[oppo native ad onError] code=" + code + ",msg=" + msg);
                    if (mListener != null) {
                        mListener.onAdError(code, msg);
                    }
                }
            });

            // With a null container nothing is drawn and no callback fires, yet the data is still
            // consumed below.
            if (mContainer != null && mNativeAdContainer != null) {
                // Clears the caller's container so the ad view is its only child.
                mContainer.removeAllViews();
                // Hidden again so the 500 ms delay in showNativeAd() starts over for this ad.
                if (mNativeAdClose != null) {
                    mNativeAdClose.setVisibility(View.GONE);
                }
                // creative type 13 is a video ad, bound to the MediaView
                if (mNativeAdData.getCreativeType() == 13) {
                    // Glide rejects a destroyed activity, hence the isDestroyed check and the
                    // catch; a failure here still leaves the text set below.
                    try {
                        if (mActivity != null && !mActivity.isDestroyed()) {
                            if (!TextUtils.isEmpty(iconUrl)) {
                                Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon4);
                            }
                            if (!TextUtils.isEmpty(logoUrl)) {
                                Glide.with(mActivity).load(logoUrl).into(mNativeAdLogo);
                            } else {
                                // With no logo URL from the ad, a default drawable is looked up by
                                // name in the app's resources.
                                mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_oppo_native_ad_logo", "drawable", mActivity.getPackageName()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mNativeAdTitle4.setText(title);
                    mNativeAdDesc4.setText(desc);
                    mNativeAdType1.setVisibility(View.GONE);
                    mNativeAdType2.setVisibility(View.GONE);
                    mNativeAdType3.setVisibility(View.GONE);
                    mNativeAdType4.setVisibility(View.VISIBLE);
                    showNativeAd();
                } else if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                    try {
                        if (mActivity != null && !mActivity.isDestroyed()) {
                            Glide.with(mActivity).load(imgUrl).into(mNativeAdImg2);
                            Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon2);
                            if (!TextUtils.isEmpty(logoUrl)) {
                                Glide.with(mActivity).load(logoUrl).into(mNativeAdLogo);
                            } else {
                                mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_oppo_native_ad_logo", "drawable", mActivity.getPackageName()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mNativeAdTitle2.setText(title);
                    mNativeAdDesc2.setText(desc);
                    mNativeAdType1.setVisibility(View.GONE);
                    mNativeAdType2.setVisibility(View.VISIBLE);
                    mNativeAdType3.setVisibility(View.GONE);
                    mNativeAdType4.setVisibility(View.GONE);
                    showNativeAd();
                } else if (!TextUtils.isEmpty(imgUrl)) {
                    try {
                        if (mActivity != null && !mActivity.isDestroyed()) {
                            Glide.with(mActivity).load(imgUrl).into(mNativeAdType1);
                            if (!TextUtils.isEmpty(logoUrl)) {
                                Glide.with(mActivity).load(logoUrl).into(mNativeAdLogo);
                            } else {
                                mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_oppo_native_ad_logo", "drawable", mActivity.getPackageName()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mNativeAdType1.setVisibility(View.VISIBLE);
                    mNativeAdType2.setVisibility(View.GONE);
                    mNativeAdType3.setVisibility(View.GONE);
                    mNativeAdType4.setVisibility(View.GONE);
                    showNativeAd();
                } else if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                    try {
                        if (mActivity != null && !mActivity.isDestroyed()) {
                            Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon3);
                            if (!TextUtils.isEmpty(logoUrl)) {
                                Glide.with(mActivity).load(logoUrl).into(mNativeAdLogo);
                            } else {
                                mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_oppo_native_ad_logo", "drawable", mActivity.getPackageName()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mNativeAdTitle3.setText(title);
                    mNativeAdDesc3.setText(desc);
                    mNativeAdType1.setVisibility(View.GONE);
                    mNativeAdType2.setVisibility(View.GONE);
                    mNativeAdType3.setVisibility(View.VISIBLE);
                    mNativeAdType4.setVisibility(View.GONE);
                    showNativeAd();
                } else {
                    if (mListener != null) {
                        mListener.onAdError(-1, "oppo native ad data is error.");
                    }
                }
            }
            // Cleared on every valid-data path so the same ad cannot be shown twice; a new load()
            // is needed, which hideNativeAd() starts after the ad closes.
            mNativeAdDataTemp = null;
        } else {
            LogUtils.e(TAG, "[oppo native ad data is error] ");
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native ad data is error");
            }
        }
    }

    /**
     * Requires mContainer and mNativeAdData to be set, as they are when called from show().
     */
    private void showNativeAd() {
        mNativeAdContainer.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mNativeAdContainer, layoutParams);
        mContainer.setVisibility(View.VISIBLE);
        // The close button appears 500 ms after the ad is attached.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeAdClose != null) {
                    mNativeAdClose.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

        // Set only here, so a show() that ends in an error does not block load() or isReady().
        mShowing = true;

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mNativeAdView);
        // Registers mNativeAdView as the clickable area; the SDK reports onShow and onClick
        // through the interact listener set in show().
        mNativeAdData.bindToView(mActivity, (NativeAdvanceContainer) mNativeAdContainer, clickableViews);

        // Video ads also bind the MediaView; its playback callbacks are empty, so video events are
        // neither forwarded nor logged.
        if (mNativeAdData.getCreativeType() == 13) {
            mNativeAdData.bindMediaView(mActivity, mNativeAdImg4, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayStart() {

                }

                @Override
                public void onVideoPlayComplete() {

                }

                @Override
                public void onVideoPlayError(int code, String msg) {

                }
            });
        }
    }

    /**
     * 隐藏原生间广告
     */
    @Override
    public void hide() {
        hideNativeAd();
    }

    /**
     * Called from hide(), the close button and destroy(); it always clears the views and releases
     * the data.
     */
    private void hideNativeAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdData != null) {
            mNativeAdData.release();
        }
        if (mNativeAdClose != null) {
            mNativeAdClose.setVisibility(View.GONE);
        }
        // Close notification and reload happen only if an ad was displayed, so repeated hides fire
        // onAdClose once.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
            // Background preload with no listener: on success the next ad lands in
            // mNativeAdDataTemp, ready for the next show().
            load(null);
        }
    }

    /**
     * 销毁原生间广告
     */
    @Override
    public void destroy() {
        if (mNativeAd != null) {
            // mNativeAd is nulled before hideNativeAd(), so the load(null) inside it takes the
            // destroyed branch and only logs.
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        hideNativeAd();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdContainer != null) {
            mNativeAdContainer.setVisibility(View.GONE);
        }
        if (mHandler != null) {
            // Drops any pending timeout so the handler does not touch this object after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        mShowing = false;
        mActivity = null;
        mListener = null;
    }

    /**
     * SDK load callbacks; each cancels the timeout, clears mLoading, notifies and drops the
     * pending listener, and logs analytics once if mLoadingAd is set.
     */
    private class NativeAdListener implements INativeAdvanceLoadListener {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            LogUtils.d(TAG, "[oppo native ad onAdSuccess] " + list);
            if (mHandler != null) {
                // Removes the pending timeout so it cannot fire after the result is in.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (list != null && list.size() > 0) {
                // Only the first ad is kept, replacing any earlier unshown one.
                mNativeAdDataTemp = list.get(0);
                if (mNativeAdDataTemp != null) {
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    if (mLoadingAd) {
                        AdsEventInfo info = new AdsEventInfo();
                        info.eventName = "sdk_request_ad_success";
                        info.scene = mScene;
                        info.adType = AdType.NATIVE;
                        info.adPlat = AdPlatform.OPPO_AD;
                        info.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(info);
                    }
                    mLoadingAd = false;
                    return;
                }
            }
            // An empty list, or a null first element, is treated as a failure.
            LogUtils.e(TAG, "[load oppo native ad data is null] ");
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, "load oppo native ad data is null");
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_failed";
                info.scene = mScene;
                info.adType = AdType.NATIVE;
                info.adPlat = AdPlatform.OPPO_AD;
                info.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo native ad onAdFailed] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            }
            // A failure that arrives after the timeout still logs, because the timeout does not
            // reset mLoadingAd.
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_failed";
                info.scene = mScene;
                info.adType = AdType.NATIVE;
                info.adPlat = AdPlatform.OPPO_AD;
                info.adPosId = mPosId;
                // The SDK code and message are sent with the failure event, for example
                // "code=5,msg=no fill".
                info.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }
    }
}
