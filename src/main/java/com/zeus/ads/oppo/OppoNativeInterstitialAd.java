/*
 * Wraps the native ad SDK as an interstitial. load() requests one ad, NativeAdListener keeps the
 * first returned item in mNativeAdDataTemp, and show() moves it into mNativeAdData, fills one of
 * four layout variants and displays it inside a dialog. The view tree is built once in the
 * constructor: a dialog holds a FrameLayout, which holds mContainer, and the inflated
 * NativeAdvanceContainer is added to mContainer on each show. A close button ends the display
 * through hideNativeAd, which dismisses the dialog, releases the shown data, reports close and,
 * for reward shows, reports reward or failure depending on whether a click was seen, then preloads
 * the next ad. The load path and the SDK callbacks share the flags mLoading, mLoadingAd and
 * mShowing, a main-thread timeout Handler and a one-shot load listener; calls follow load,
 * isReady, show, close, and destroy ends the cycle.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Oppo 原生插屏广告
 */
public class OppoNativeInterstitialAd implements IInterstitialAd {

    private static final String TAG = OppoNativeInterstitialAd.class.getName();

    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * Main-looper handler used only for the load timeout: a LOADING_TIMEOUT message, posted 8000
     * ms after a request, clears mLoading.
     */
    private Handler mHandler;
    /**
     * Message code for the load timeout; it is the only what value the handler reacts to.
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Activity used for Glide loads, resource lookups, SDK binding and the dialog's liveness
     * check; replaced on every show and cleared by destroy.
     */
    private Activity mActivity;
    /**
     * Host inside the dialog's root FrameLayout; it is emptied before each show and again on hide,
     * so it holds at most the one ad container.
     */
    private ViewGroup mContainer;
    /**
     * Receives show, click, close, reward and error events; it is read at the moment each event
     * fires, so a listener set after show still gets later events.
     */
    private IInterstitialAdListener mListener;
    /**
     * One-shot load listener: set only when a real request starts and nulled after the first
     * success or failure callback, so each caller hears at most one result.
     */
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Placement id passed to the SDK loader and copied into every analytics event.
     */
    private String mPosId;
    /**
     * Scene tag attached to analytics events and listener callbacks; set by setAdScene and
     * overwritten by every show.
     */
    private String mScene;
    /**
     * True when the current display was requested as a reward show; decides whether hideNativeAd
     * reports a reward result at all.
     */
    private boolean mIsReward;
    /**
     * Set by the click callback and read 800 ms after close to choose onAdReward over
     * onAdRewardFailed; reset on each show, on binding and after the report.
     */
    private boolean mOnReward = false;

    /**
     * Dialog that hosts the ad; created once in the constructor and nulled by destroy.
     */
    private OppoNativeInterstitialAdDialog mAdDialog;

    /**
     * Declared as ViewGroup but always created as NativeAdvanceContainer in init, which is what
     * lets showNativeAd cast it back for bindToView.
     */
    private ViewGroup mNativeAdContainer;
    /**
     * SDK loader; null after destroy, and every entry point treats null here as the destroyed
     * state.
     */
    private NativeAdvanceAd mNativeAd;
    /**
     * The ad currently on screen, taken from mNativeAdDataTemp by show and released by
     * hideNativeAd.
     */
    private INativeAdvanceData mNativeAdData;
    /**
     * Loaded but not yet shown ad from the last successful callback; isReady and load look only at
     * this, and show clears it whether or not a layout matched.
     */
    private INativeAdvanceData mNativeAdDataTemp;
    /**
     * Root of the inflated ad layout; registered with bindToView as a click target together with
     * mNativeAdBtnView.
     */
    private ViewGroup mNativeAdView;
    private ImageView mNativeAdLogo;
    /**
     * Action button, hidden until showNativeAd and hidden again by hideCloseBtn.
     */
    private View mNativeAdBtnView;

    /**
     * Image-only variant: this single image view is the whole variant.
     */
    private ImageView mNativeAdType1;

    /**
     * Variant with large image, icon, title and description.
     */
    private View mNativeAdType2;
    private ImageView mNativeAdImg2;
    private ImageView mNativeAdIcon2;
    private TextView mNativeAdTitle2;
    private TextView mNativeAdDesc2;

    /**
     * Variant with icon, title and description but no large image.
     */
    private View mNativeAdType3;
    private ImageView mNativeAdIcon3;
    private TextView mNativeAdTitle3;
    private TextView mNativeAdDesc3;

    /**
     * Variant used for creative type 13; its MediaView is handed to bindMediaView instead of being
     * filled with Glide.
     */
    private View mNativeAdType4;
    private MediaView mNativeAdImg4;
    private ImageView mNativeAdIcon4;
    private TextView mNativeAdTitle4;
    private TextView mNativeAdDesc4;

    /**
     * Four positioned close buttons plus a default one; showCloseBtn makes at most one of them
     * visible at a time.
     */
    private ImageView mNativeAdClose0;
    private ImageView mNativeAdClose1;
    private ImageView mNativeAdClose2;
    private ImageView mNativeAdClose3;
    private ImageView mNativeAdCloseDefault;

    /**
     * Drawable ids resolved by name; getIdentifier returns 0 when a name is missing, and
     * showCloseBtn only swaps images when both ids are non-zero.
     */
    private int mNormalCloseBtn;
    private int mSpecialCloseBtn;

    /**
     * True from showNativeAd until hideNativeAd or destroy; while set, isReady returns false and
     * load refuses, and it gates the close and reward reports.
     */
    private boolean mShowing;
    /**
     * Prevents overlapping requests; set just before loadAd and cleared by either SDK callback or
     * by the 8000 ms timeout, whichever comes first.
     */
    private boolean mLoading = false;
    /**
     * Marks that the pending request was started by load; the success and failure analytics events
     * are sent only while it is set, and every SDK callback resets it.
     */
    private boolean mLoadingAd;

    /**
     * Builds the dialog's view tree first: an outer FrameLayout with mContainer as its child
     * becomes the dialog content, then init creates the SDK loader and the ad views, and the
     * timeout handler is created last.
     */
    public OppoNativeInterstitialAd(Activity activity, String posId) {
        FrameLayout frameLayout = new FrameLayout(activity);
        mContainer = new FrameLayout(activity);
        frameLayout.addView(mContainer);
        initDialog(activity, frameLayout);
        init(activity, posId);

        // Bound to the main looper, so the timeout message is handled on the UI thread whatever
        // thread called load.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    /**
     * Creates the SDK loader with NativeAdListener as its load callback, then inflates the layout
     * and finds every view by resource name through getIdentifier, so these names must match the
     * layout and drawables packaged with the app. Every variant group, close button and the
     * container start hidden; show decides what to reveal.
     */
    private void init(final Activity activity, final String posId) {
        mActivity = activity;
        mPosId = posId;

        mNativeAd = new NativeAdvanceAd(activity, mPosId, new NativeAdListener());
        mNativeAdContainer = new NativeAdvanceContainer(activity);
        View view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("zeus_ads_oppo_layout_native_interstitial", "layout", activity.getPackageName()), null, false);
        // The inflated layout has no parent, so its layout params come from this addView call:
        // wrap_content, centred.
        mNativeAdContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mNativeAdView = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_interstitial_ad_view", "id", activity.getPackageName()));
        mNativeAdBtnView = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_btn", "id", activity.getPackageName()));
        mNativeAdBtnView.setVisibility(View.GONE);

        // 图片广告
        mNativeAdType1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_img_1", "id", activity.getPackageName()));
        mNativeAdType1.setVisibility(View.GONE);

        // 图片+图标+文字广告
        mNativeAdType2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_interstitial_ad_type_2", "id", activity.getPackageName()));
        mNativeAdImg2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_img_2", "id", activity.getPackageName()));
        mNativeAdIcon2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_icon_2", "id", activity.getPackageName()));
        mNativeAdTitle2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_interstitial_ad_title_2", "id", activity.getPackageName()));
        mNativeAdDesc2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_interstitial_ad_desc_2", "id", activity.getPackageName()));
        mNativeAdType2.setVisibility(View.GONE);

        // 图标+文字广告
        mNativeAdType3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_interstitial_ad_type_3", "id", activity.getPackageName()));
        mNativeAdIcon3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_icon_3", "id", activity.getPackageName()));
        mNativeAdTitle3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_interstitial_ad_title_3", "id", activity.getPackageName()));
        mNativeAdDesc3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_interstitial_ad_desc_3", "id", activity.getPackageName()));
        mNativeAdType3.setVisibility(View.GONE);

        // 视频广告
        mNativeAdType4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_interstitial_ad_type_4", "id", activity.getPackageName()));
        mNativeAdImg4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_img_4", "id", activity.getPackageName()));
        mNativeAdIcon4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_icon_4", "id", activity.getPackageName()));
        mNativeAdTitle4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_interstitial_ad_title_4", "id", activity.getPackageName()));
        mNativeAdDesc4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_tv_native_interstitial_ad_desc_4", "id", activity.getPackageName()));
        mNativeAdType4.setVisibility(View.GONE);

        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_logo", "id", activity.getPackageName()));
        mNormalCloseBtn = activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_close", "drawable", activity.getPackageName());
        mSpecialCloseBtn = activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_close_special", "drawable", activity.getPackageName());
        mNativeAdClose0 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_close_0", "id", activity.getPackageName()));
        // All four positioned close buttons end the display the same way, through hideNativeAd.
        mNativeAdClose0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNativeAd();
            }
        });
        mNativeAdClose1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_close_1", "id", activity.getPackageName()));
        mNativeAdClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNativeAd();
            }
        });
        mNativeAdClose2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_close_2", "id", activity.getPackageName()));
        mNativeAdClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNativeAd();
            }
        });
        mNativeAdClose3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_close_3", "id", activity.getPackageName()));
        mNativeAdClose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNativeAd();
            }
        });
        mNativeAdCloseDefault = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_iv_native_interstitial_ad_close_default", "id", activity.getPackageName()));

        // Nothing is visible until show; showNativeAd makes the container visible again.
        hideCloseBtn();
        mNativeAdContainer.setVisibility(View.GONE);
    }

    /**
     * Puts the given FrameLayout in the dialog as full-size centred content; returns without
     * creating a dialog when frameLayout is null, though the constructor always passes a new one.
     */
    private void initDialog(final Activity activity, FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        mAdDialog = new OppoNativeInterstitialAdDialog(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mAdDialog.addContentView(frameLayout, params);
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    /**
     * Ready means not on screen and holding loaded data that the SDK still reports as valid; after
     * destroy, or once show has consumed the data, this stays false until the next successful
     * load.
     */
    @Override
    public boolean isReady() {
        if (mShowing) {
            //广告展示中
            return false;
        }
        if (mNativeAd != null && mNativeAdDataTemp != null) {
            if (mNativeAdDataTemp.isAdValid()) {
                LogUtils.d(TAG, "[oppo native interstitial ad is ready] true");
                return true;
            }
        }
        return false;
    }

    /**
     * Branches are checked in order: destroyed, showing, already loaded and valid, request in
     * flight, no network, and only then a new request. Example: a second load within 8000 ms of
     * the first, before any SDK callback, gets the "is loading" error; after the timeout clears
     * mLoading, the same call starts a fresh request. The already-loaded branch answers at once
     * and does not store the listener.
     */
    @Override
    public void load(OnAdLoadListener onAdLoadListener) {
        if (mNativeAd != null) {
            if (mShowing) {
                //广告展示中
                LogUtils.w(TAG, "[oppo native interstitial ad is showing] ");
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "oppo native interstitial ad is showing");
                }
            } else if (mNativeAdDataTemp != null && mNativeAdDataTemp.isAdValid()) {
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdLoaded();
                }
            } else if (mLoading) {
                // 广告加载中
                LogUtils.w(TAG, "[oppo native interstitial ad is loading] " + mPosId);
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "oppo native interstitial ad is loading");
                }
            } else if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                // 加载广告
                mOnAdLoadListener = onAdLoadListener;
                LogUtils.d(TAG, "[oppo native interstitial ad posId] " + mPosId);
                // Set before the request so the SDK callback knows this request came from load and
                // sends the matching analytics event.
                mLoadingAd = true;
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
                // The timeout only clears mLoading; it neither cancels the SDK request nor
                // notifies mOnAdLoadListener, so a late SDK callback is still delivered to the
                // stored listener.
                mLoading = true;
                mNativeAd.loadAd();
                if (null != mHandler) {
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000L);
                }
            } else {
                LogUtils.w(TAG, "[oppo native interstitial ad load failed] 无网络连接");
                if (onAdLoadListener != null) {
                    onAdLoadListener.onAdError(-1, "无网络连接");
                }
            }
        } else {
            //广告已销毁
            LogUtils.e(TAG, "[oppo native  interstitial ad is destroy] ");
            if (onAdLoadListener != null) {
                onAdLoadListener.onAdError(-1, "oppo native interstitial ad is destroy");
            }
        }
    }

    /**
     * Records the activity, scene and reward mode for this display, then leaves the validity check
     * to the private show; this method only checks that the data is non-null.
     */
    @Override
    public void show(Activity activity, String scene, boolean reward) {
        mActivity = activity;
        mScene = scene;
        mIsReward = reward;
        if (mNativeAd != null && mNativeAdDataTemp != null) {
            mOnReward = false;
            LogUtils.d(TAG, "[to show oppo native interstitial ad] ");
            show();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native interstitial ad is not ready,please load first.");
            }
        }
    }

    /**
     * Validates again, because the public show checks only for non-null data. It reads image,
     * icon, title, description and logo, attaches the interaction listener, then picks the first
     * layout variant whose needs are met. The pending data is dropped at the end on every path
     * past the validity check, so one load yields at most one display.
     */
    private void show() {
        if (mNativeAd == null) {
            LogUtils.e(TAG, "[oppo native interstitial ad is destroy] ");
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native interstitial ad is destroy");
            }
            return;
        }
        if (mNativeAdDataTemp == null || !mNativeAdDataTemp.isAdValid()) {
            LogUtils.e(TAG, "[oppo native interstitial ad data is error] ");
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native interstitial ad data is error");
            }
            return;
        }
        mNativeAdData = mNativeAdDataTemp;
        String imgUrl = null;
        // Only the first image and the first icon are used; a null or empty list leaves the URL
        // null, which the TextUtils.isEmpty checks below treat as missing.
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

        // Attached before showNativeAd calls bindToView; onShow and onClick both report to
        // mListener and to analytics with the current scene.
        mNativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                LogUtils.d(TAG, "[oppo native interstitial ad onClick] ");
                if (mListener != null) {
                    mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
                }
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "click_ad";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
                // A click is what earns the reward: hideNativeAd later reports onAdReward only if
                // this ran during the current display.
                mOnReward = true;
            }

            @Override
            public void onShow() {
                LogUtils.d(TAG, "[oppo native interstitial ad onShow] ");
                if (mListener != null) {
                    mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
                }
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "show_ad";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }

            // Only forwarded; it neither hides the ad nor changes mShowing.
            @Override
            public void onError(int code, String msg) {
                LogUtils.e(TAG, "[oppo native interstitial ad onError] code=" + code + ",msg=" + msg);
                if (mListener != null) {
                    mListener.onAdError(code, msg);
                }
            }
        });

        if (mContainer != null && mNativeAdContainer != null) {
            // 添加原生插屏广告
            mContainer.removeAllViews();
            // removeAllViews just above detaches the previous ad container so showNativeAd can add
            // it again; the close buttons stay hidden until the 500 ms delay in showNativeAd.
            hideCloseBtn();
            boolean shown = false;
            // Variant order matters: type 13 wins whatever its assets, then image with icon, title
            // and description, then image alone, then icon with title and description. Example: an
            // ad with an image and a title but no icon fails the second test and shows as image
            // only; an ad with an icon and a title but an empty description and no image matches
            // nothing.
            if (mNativeAdData.getCreativeType() == 13) { // 视频广告
                // Glide.with throws for a destroyed activity, hence the isDestroyed check; if the
                // activity is gone the images are skipped, but the texts are still set and
                // showNativeAd still runs.
                try {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon4);
                        }
                        if (!TextUtils.isEmpty(logoUrl)) {
                            Glide.with(mActivity).load(logoUrl).into(mNativeAdLogo);
                        } else {
                            // Without a logo URL the bundled logo drawable, resolved by name, is
                            // used instead.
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
                shown = true;
                showNativeAd();
            } else if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) { // 图片+图标+文字广告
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
                shown = true;
                showNativeAd();
            } else if (!TextUtils.isEmpty(imgUrl)) { // 图片广告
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
                shown = true;
                showNativeAd();
            } else if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) { // 图标+文字广告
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
                shown = true;
                showNativeAd();
            }

            // No variant matched: the error goes to mListener, nothing is shown and mShowing stays
            // false.
            if (!shown) {
                if (mListener != null) {
                    mListener.onAdError(-1, "oppo native interstitial ad data is error.");
                }
            }
        }
        // Cleared even on the error path above, so the same data cannot be shown twice and isReady
        // stays false until the next load.
        mNativeAdDataTemp = null;
    }

    /**
     * Makes the filled container visible inside the dialog, schedules the close button, marks the
     * ad as showing and binds the data to the views. The dialog is shown only if it is not already
     * showing and the activity is not finishing, but mShowing is set either way.
     */
    private void showNativeAd() {
        //添加广告容器至广告展示层
        mNativeAdContainer.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        mContainer.addView(mNativeAdContainer, params);
        mContainer.setVisibility(View.VISIBLE);
        if (mAdDialog != null) {
            if (!mAdDialog.isShowing() && activityIsAlive()) {
                mAdDialog.show();
            }
        }
        if (mNativeAdBtnView != null) {
            mNativeAdBtnView.setVisibility(View.VISIBLE);
        }
        // The close button appears 500 ms after showing, always at slot 3 with the normal
        // drawable.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showCloseBtn(3, false, false);
            }
        }, 500);

        mShowing = true;

        // The guide toast is shown only for reward shows, and only when the stored "adguide" flag
        // is true.
        if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
            ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
        }
        // Reset again here, so only clicks that arrive after binding count toward the reward.
        mOnReward = false;
        // Only the root view and the action button are registered as click targets with
        // bindToView.
        List<View> list = new ArrayList<>();
        list.add(mNativeAdView);
        list.add(mNativeAdBtnView);
        mNativeAdData.bindToView(mActivity, (NativeAdvanceContainer) mNativeAdContainer, list);

        // Type 13 also needs its MediaView bound; the playback listener ignores every event.
        if (mNativeAdData.getCreativeType() == 13) { //视频广告素材要bindMediaView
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
     * Checks isFinishing, not isDestroyed as the Glide calls do, so the dialog is skipped as soon
     * as the activity starts finishing.
     */
    private boolean activityIsAlive() {
        return (mActivity != null && !mActivity.isFinishing());
    }

    /**
     * Tears down the display in a fixed order: dialog, container, SDK data, buttons. The close and
     * reward reports and the preload run only when mShowing was set, so a second call, or a call
     * from destroy with nothing on screen, reports nothing.
     */
    private void hideNativeAd() {
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdData != null) {
            // mNativeAdData is not nulled here, so it still refers to the released data until the
            // next show replaces it.
            mNativeAdData.release();
        }
        hideCloseBtn();
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
            // The reward verdict comes 800 ms after onAdClose; mListener is read when the runnable
            // runs, and destroy nulls it right away, so a close caused by destroy delivers no
            // reward callback.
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
            }, 800);
            // Preloads the next ad without a listener; when reached from destroy, mNativeAd is
            // already null and the call only logs the destroyed error.
            load(null);
        }
    }

    /**
     * Hides every close button and the action button; runs before each show and on hide so that no
     * button from the previous display stays visible.
     */
    private void hideCloseBtn() {
        if (mNativeAdClose0 != null) {
            mNativeAdClose0.setVisibility(View.GONE);
        }
        if (mNativeAdClose1 != null) {
            mNativeAdClose1.setVisibility(View.GONE);
        }
        if (mNativeAdClose2 != null) {
            mNativeAdClose2.setVisibility(View.GONE);
        }
        if (mNativeAdClose3 != null) {
            mNativeAdClose3.setVisibility(View.GONE);
        }
        if (mNativeAdCloseDefault != null) {
            mNativeAdCloseDefault.setVisibility(View.GONE);
        }
        if (mNativeAdBtnView != null) {
            mNativeAdBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * closePosition picks which of close buttons 0 to 3 is visible. Any value outside 0 to 2 falls
     * through to slot 3. specialAd picks the special drawable over the normal one. isUseDefault
     * overrides both and shows only the default button. The only call shown passes (3, false,
     * false).
     */
    private void showCloseBtn(int closePosition, boolean specialAd, boolean isUseDefault) {
        if (isUseDefault) {
            if (mNativeAdClose0 != null) {
                mNativeAdClose0.setVisibility(View.GONE);
            }
            if (mNativeAdClose1 != null) {
                mNativeAdClose1.setVisibility(View.GONE);
            }
            if (mNativeAdClose2 != null) {
                mNativeAdClose2.setVisibility(View.GONE);
            }
            if (mNativeAdClose3 != null) {
                mNativeAdClose3.setVisibility(View.GONE);
            }
            if (mNativeAdCloseDefault != null) {
                mNativeAdCloseDefault.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNativeAdCloseDefault != null) {
                mNativeAdCloseDefault.setVisibility(View.GONE);
            }
            switch (closePosition) {
                case 0:
                    if (mNativeAdClose0 != null) {
                        // Images are swapped only when both drawables were found; otherwise the
                        // button keeps the image set in the layout.
                        if (mNormalCloseBtn != 0 && mSpecialCloseBtn != 0) {
                            if (specialAd) {
                                mNativeAdClose0.setImageResource(mSpecialCloseBtn);
                            } else {
                                mNativeAdClose0.setImageResource(mNormalCloseBtn);
                            }
                        }
                        mNativeAdClose0.setVisibility(View.VISIBLE);
                    }
                    if (mNativeAdClose1 != null) {
                        mNativeAdClose1.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose2 != null) {
                        mNativeAdClose2.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose3 != null) {
                        mNativeAdClose3.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (mNativeAdClose0 != null) {
                        mNativeAdClose0.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose1 != null) {
                        if (mNormalCloseBtn != 0 && mSpecialCloseBtn != 0) {
                            if (specialAd) {
                                mNativeAdClose1.setImageResource(mSpecialCloseBtn);
                            } else {
                                mNativeAdClose1.setImageResource(mNormalCloseBtn);
                            }
                        }
                        mNativeAdClose1.setVisibility(View.VISIBLE);
                    }
                    if (mNativeAdClose2 != null) {
                        mNativeAdClose2.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose3 != null) {
                        mNativeAdClose3.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (mNativeAdClose0 != null) {
                        mNativeAdClose0.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose1 != null) {
                        mNativeAdClose1.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose2 != null) {
                        if (mNormalCloseBtn != 0 && mSpecialCloseBtn != 0) {
                            if (specialAd) {
                                mNativeAdClose2.setImageResource(mSpecialCloseBtn);
                            } else {
                                mNativeAdClose2.setImageResource(mNormalCloseBtn);
                            }
                        }
                        mNativeAdClose2.setVisibility(View.VISIBLE);
                    }
                    if (mNativeAdClose3 != null) {
                        mNativeAdClose3.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                default:
                    if (mNativeAdClose0 != null) {
                        mNativeAdClose0.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose1 != null) {
                        mNativeAdClose1.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose2 != null) {
                        mNativeAdClose2.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose3 != null) {
                        if (mNormalCloseBtn != 0 && mSpecialCloseBtn != 0) {
                            if (specialAd) {
                                mNativeAdClose3.setImageResource(mSpecialCloseBtn);
                            } else {
                                mNativeAdClose3.setImageResource(mNormalCloseBtn);
                            }
                        }
                        mNativeAdClose3.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Ends the object for good: the SDK ad is destroyed and nulled first, so the hideNativeAd and
     * load(null) that follow see the destroyed state. Pending timeout messages are removed, the
     * dialog is dismissed and cancelled, and the activity and listener are dropped; afterwards
     * load reports the destroyed error and show reaches no listener.
     */
    @Override
    public void destroy() {
        if (mNativeAd != null) {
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
        if (mAdDialog != null) {
            mAdDialog.dismiss();
            mAdDialog.cancel();
            mAdDialog = null;
        }
        if (null != mHandler) {
            // removeCallbacksAndMessages(null) clears every pending message and callback on this
            // handler, which here means the load timeout.
            mHandler.removeCallbacksAndMessages(null);
        }
        mShowing = false;
        mActivity = null;
        mListener = null;
    }

    /**
     * Handles the SDK's load result and updates the shared load state. Both callbacks cancel the
     * timeout, clear mLoading, answer and drop the one-shot listener, and send an analytics event
     * only if load started the request.
     */
    private class NativeAdListener implements INativeAdvanceLoadListener {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            LogUtils.d(TAG, "[oppo native interstitial ad onAdSuccess] " + list);
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (list != null && list.size() > 0) {
                // Only the first item is kept, and it replaces any earlier unshown data; a null or
                // empty list, or a null first item, falls through to the failure path below.
                mNativeAdDataTemp = list.get(0);
                if (mNativeAdDataTemp != null) {
                    if (null != mOnAdLoadListener) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    // The success event is sent only for requests started by load; the flag is
                    // reset before returning so a later callback cannot report twice.
                    if (mLoadingAd) {
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.eventName = "sdk_request_ad_success";
                        eventInfo.scene = mScene;
                        eventInfo.adType = AdType.NATIVE_INTERSTITIAL;
                        eventInfo.adPlat = AdPlatform.OPPO_AD;
                        eventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    }
                    mLoadingAd = false;
                    return;
                }
            }
            // Here an empty result counts as a failure: the listener gets the error and the same
            // failure analytics event as onAdFailed, without a code.
            LogUtils.e(TAG, "[load oppo native interstitial ad data is null] ");
            if (null != mOnAdLoadListener) {
                mOnAdLoadListener.onAdError(-1, "load oppo native interstitial ad data is null");
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo native interstitial ad onAdFailed] code=" + code + ",msg=" + msg);
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (null != mOnAdLoadListener) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_INTERSTITIAL;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                // Only the SDK failure event carries the SDK code and message.
                eventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }
    }
}
