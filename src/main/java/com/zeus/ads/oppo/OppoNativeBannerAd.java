/*
 * Loads one native ad through the OPPO ad SDK and lays it out as a banner inside a host ViewGroup,
 * sending analytics events at each stage. The public show stores the host and scene and starts a
 * load. The SDK load callback stores the first result, reports it loaded, then calls the private
 * show(), which validates and binds the data, fills one of two templates and attaches the
 * container built in init. When the SDK reports the ad displayed, a main-thread message is queued
 * that reloads 30 seconds later, so a visible banner keeps refreshing. hide, the close buttons and
 * destroy clear the host, release the bound data and cancel the pending refresh.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OppoNativeBannerAd implements IBannerAd {

    private static final String TAG = OppoNativeBannerAd.class.getName();

    /**
     * Message code the handler checks before reloading; onShow queues it and hideNativeAd cancels
     * it.
     */
    private static final int WHAT_REFRESH_BANNER = 1;

    /**
     * Host view supplied by the public show. hideNativeAd sets it to null, so a load that finishes
     * after a hide is dropped in show() instead of being laid out.
     */
    private ViewGroup mContainer;
    /**
     * SDK loader created once in init. destroy sets it to null, after which loadAd and show()
     * report an error with code -1.
     */
    private NativeAdvanceAd mNativeAd;
    private String mPosId;
    private Activity mActivity;
    private String mScene;
    private IBannerAdListener mListener;
    /**
     * Data currently bound to the views; it is released when replaced in show() and in
     * hideNativeAd.
     */
    private INativeAdvanceData mNativeAdData;

    /**
     * Built once in init as a NativeAdvanceContainer and reused for every refresh; showNativeAd
     * moves it into the current host and casts it back for bindToView.
     */
    private ViewGroup mNativeAdContainer;
    private ImageView mNativeAdLogo;
    /**
     * Image-only template; show() makes exactly one of this view and mNativeAdType2 visible per
     * layout.
     */
    private ImageView mNativeAdType1;
    /**
     * Icon, title, description and button template.
     */
    private View mNativeAdType2;
    private ImageView mNativeAdClose2;
    private ImageView mNativeAdClose3;
    private ImageView mNativeAdCloseDefault;

    private ImageView mNativeAdIcon;
    private TextView mNativeAdTitle;
    private TextView mNativeAdDesc;
    private Button mNativeAdClickBtn;

    /**
     * Load result waiting for show(); it is cleared once consumed or dropped.
     */
    private INativeAdvanceData mNativeAdDataTemp;

    /**
     * Drawable ids resolved by name; getIdentifier gives 0 when the name is not found, which is
     * why showCloseBtn swaps an image only when both ids are non-zero.
     */
    private int mNormalLeftCloseBtn;
    private int mNormalRightCloseBtn;
    private int mSpecialCloseBtn;

    /**
     * Set by showNativeAd and reset by hideNativeAd; only while it is true is onAdClose sent.
     */
    private boolean mShowing;
    /**
     * True from loadAd until the load callback. The request success and failure analytics events
     * are sent only while it is set, so a callback with no pending loadAd logs no result event.
     */
    private boolean mLoadingAd;

    // Reloads the banner when the refresh message fires
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so the delayed reload runs on the UI
            // thread; other message codes are ignored.
            if(msg.what == WHAT_REFRESH_BANNER){
                loadAd();
            }
        }
    };

    /**
     * All views are inflated and looked up here, so the activity must be able to inflate layouts
     * at construction time.
     */
    public OppoNativeBannerAd(Activity activity, String posId) {
        init(activity, posId);
    }

    /**
     * Layout, view and drawable ids are looked up by name in the activity's package at runtime
     * rather than through generated constants. Both templates, all close buttons and the container
     * start hidden until a load succeeds.
     */
    private void init(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        // The load listener is an inner class, so every load callback writes into this instance's
        // fields.
        mNativeAd = new NativeAdvanceAd(activity, posId, new NativeAdListener());

        // 创建 NativeAdvanceContainer 对象
        mNativeAdContainer = new NativeAdvanceContainer(activity);
        // Inflated with no root and no attachment, then added centred with wrap-content size.
        View view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("zeus_ads_oppo_layout_native_banner", "layout", activity.getPackageName()), null, false);
        mNativeAdContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mNativeAdType1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_img", "id", activity.getPackageName()));
        mNativeAdType1.setVisibility(View.GONE);
        mNativeAdType2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_type_2", "id", activity.getPackageName()));
        mNativeAdIcon = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_icon", "id", activity.getPackageName()));
        mNativeAdTitle = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_title", "id", activity.getPackageName()));
        mNativeAdDesc = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_desc", "id", activity.getPackageName()));
        mNativeAdClickBtn = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_btn", "id", activity.getPackageName()));
        mNativeAdType2.setVisibility(View.GONE);
        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_logo", "id", activity.getPackageName()));

        mNormalLeftCloseBtn = activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_close_left", "drawable", activity.getPackageName());
        mNormalRightCloseBtn = activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_close_right", "drawable", activity.getPackageName());
        mSpecialCloseBtn = activity.getResources().getIdentifier("zeus_ads_oppo_native_ad_close_special", "drawable", activity.getPackageName());
        // Close buttons 2 and 3 both end in hideNativeAd(true); the default close button gets no
        // click handler here.
        mNativeAdClose2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_close_2", "id", activity.getPackageName()));
        mNativeAdClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd(true);
            }
        });
        mNativeAdClose3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_close_3", "id", activity.getPackageName()));
        mNativeAdClose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd(true);
            }
        });
        mNativeAdCloseDefault = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_oppo_native_banner_ad_close_default", "id", activity.getPackageName()));
        hideCloseBtn();
        mNativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mActivity = activity;
        mContainer = container;
        mScene = scene;
        loadAd();
    }

    /**
     * The result arrives asynchronously in NativeAdListener; the request analytics event is sent
     * before the SDK call.
     */
    private void loadAd() {
        if (mNativeAd != null) {
            LogUtils.d(TAG, "[oppo native banner ad posId] " + mPosId);
            mLoadingAd = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.NATIVE_BANNER;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
            mNativeAd.loadAd();
        } else {
            LogUtils.e(TAG, "[oppo native banner ad is null] ");
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native banner ad is null.");
            }
        }
    }

    /**
     * Runs after each successful load: it checks the stored result, binds it, chooses a template
     * from the available fields and attaches the container to the host, or reports an error.
     */
    private void show() {
        if (mNativeAd != null) {
            if (mNativeAdDataTemp == null || !mNativeAdDataTemp.isAdValid()) {
                LogUtils.e(TAG, "[oppo native banner ad data is error] ");
                if (mListener != null) {
                    mListener.onAdError(-1, "oppo native banner ad data is error");
                }
                return;
            }
            // Fresh data becomes the bound data only after the validity check, and the data it
            // replaces is released. The temp slot is cleared once it has been consumed below, so
            // the same result is not laid out twice.
            if (mNativeAdData != null) {
                mNativeAdData.release();
            }
            mNativeAdData = mNativeAdDataTemp;
            if (mContainer == null || mNativeAdContainer == null) {
                // Without a host container (none given, or hidden since the load began) the loaded
                // ad is dropped silently, with no error callback.
                mNativeAdDataTemp = null;
                return;
            }
            // The host is emptied first, so on a refresh the reused container is detached before
            // showNativeAd adds it again; Android's addView rejects a child that already has a
            // parent.
            mContainer.removeAllViews();

            // Close buttons stay hidden until 500 ms after the new banner is displayed.
            hideCloseBtn();

            // Only the first image and the first icon are used; a null or empty list leaves the
            // URL null.
            String imgUrl = null;
            if (mNativeAdData.getImgFiles() != null && mNativeAdData.getImgFiles().size() > 0) {
                imgUrl = mNativeAdData.getImgFiles().get(0).getUrl();
            }

            String iconUrl = null;
            if (mNativeAdData.getIconFiles() != null && mNativeAdData.getIconFiles().size() > 0) {
                iconUrl = mNativeAdData.getIconFiles().get(0).getUrl();
            }

            String title = mNativeAdData.getTitle();
            String desc = mNativeAdData.getDesc();
            // Fixed fallback button label, used when the SDK gives no button text.
            String clickText = "点击安装";
            if (mNativeAdData.getClickBnText() != null) {
                clickText = mNativeAdData.getClickBnText();
            }

            String logoUrl = null;
            if (mNativeAdData.getLogoFile() != null) {
                logoUrl = mNativeAdData.getLogoFile().getUrl();
            }

            // The listener is registered before bindToView in showNativeAd, so the first show
            // callback is not missed.
            mNativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    LogUtils.d(TAG, "[oppo native banner ad onClick] ");
                    if (mListener != null) {
                        mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
                    }
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "click_ad";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.NATIVE_BANNER;
                    eventInfo.adPlat = AdPlatform.OPPO_AD;
                    eventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                }

                @Override
                public void onShow() {
                    LogUtils.d(TAG, "[oppo native banner ad onShow] ");
                    if (mListener != null) {
                        mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
                    }
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        // Each impression cancels any queued message and schedules a reload 30,000
                        // ms later. The cycle continues while every reload is shown, and it stops
                        // when a hide cancels the message.
                        mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_BANNER, 30 * 1000);
                    }
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "show_ad";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.NATIVE_BANNER;
                    eventInfo.adPlat = AdPlatform.OPPO_AD;
                    eventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtils.e(TAG, "[oppo native banner ad onError] code=" + code + ",msg=" + msg);
                    if (mListener != null) {
                        mListener.onAdError(code, msg);
                    }
                }
            });

            // The icon template needs a non-empty icon URL, title and description. For example, an
            // ad with an icon and a title but an empty description falls through to the image
            // template if it has an image URL, and to the error branch if it does not.
            boolean showIconTemplate = false;
            if (!TextUtils.isEmpty(iconUrl)
                    && !TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(desc)) {
                showIconTemplate = true;
            }

            if (showIconTemplate) {
                // Glide runs only while the activity is alive, and any exception is caught, so the
                // text, visibility and attach steps below still run even when no image is loaded.
                try {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        Glide.with(mActivity)
                                .load(iconUrl)
                                .into(mNativeAdIcon);
                        if (!TextUtils.isEmpty(logoUrl)) {
                            Glide.with(mActivity)
                                    .load(logoUrl)
                                    .into(mNativeAdLogo);
                        } else {
                            // Without a logo URL, a bundled drawable found by name is shown
                            // instead.
                            mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_oppo_native_ad_logo", "drawable", mActivity.getPackageName()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mNativeAdTitle.setText(title);
                mNativeAdDesc.setText(desc);
                mNativeAdClickBtn.setText(clickText);

                mNativeAdType1.setVisibility(View.GONE);
                mNativeAdType2.setVisibility(View.VISIBLE);
                showNativeAd();
            } else if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        Glide.with(mActivity)
                                .load(imgUrl)
                                .into(mNativeAdType1);
                        if (!TextUtils.isEmpty(logoUrl)) {
                            Glide.with(mActivity)
                                    .load(logoUrl)
                                    .into(mNativeAdLogo);
                        } else {
                            mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_oppo_native_ad_logo", "drawable", mActivity.getPackageName()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNativeAdType1.setVisibility(View.VISIBLE);
                mNativeAdType2.setVisibility(View.GONE);
                showNativeAd();
            } else {
                // The host was already emptied above, so the previous banner disappears and
                // nothing replaces it; mShowing keeps its old value.
                if (mListener != null) {
                    mListener.onAdError(-1, "oppo native banner ad data is error.");
                }
            }
            // Consumed on every laid-out path, so a later show() without a new load fails the null
            // check.
            mNativeAdDataTemp = null;
        } else {
            LogUtils.e(TAG, "[oppo native banner ad is destroy] ");
            if (mListener != null) {
                mListener.onAdError(-1, "oppo native banner ad is destroy");
            }
        }
    }

    private void showNativeAd() {
        mNativeAdContainer.setVisibility(View.VISIBLE);
        // Landscape games use half the screen width
        int width = ZeusSDK.getInstance().isLandscapeGame() ? mContainer.getResources().getDisplayMetrics().widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mContainer.addView(mNativeAdContainer, params);
        mContainer.setVisibility(View.VISIBLE);
        // The close button is revealed on the main thread 500 ms after attaching. This is the only
        // call to showCloseBtn, and it passes position 3, non-special and non-exception, so the
        // normal right-hand icon is used.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showCloseBtn(3, false, false);
            }
        }, 500);
        mShowing = true;
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mNativeAdContainer);
        // The whole container is registered as the click area, and the binding happens after the
        // container is attached to the host.
        mNativeAdData.bindToView(mActivity, (NativeAdvanceContainer) mNativeAdContainer, clickViews);
    }

    @Override
    public void hide() {
        hideNativeAd(true);
    }

    /**
     * Clears and drops the host, so a load still in flight shows nothing until the next show(),
     * releases the bound ad data and cancels any queued refresh. onAdClose is sent only when a
     * banner was showing and showClose is true, and mShowing is reset so it is not sent twice.
     */
    private void hideNativeAd(boolean showClose) {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        if (mNativeAdData != null) {
            mNativeAdData.release();
        }
        if (mHandler != null) {
            // Cancelling the refresh here stops a hidden banner from reloading itself 30 seconds
            // later.
            mHandler.removeCallbacksAndMessages(null);
        }
        hideCloseBtn();
        if (mShowing) {
            mShowing = false;
            if (showClose && mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
        }
    }

    private void hideCloseBtn() {
        if (mNativeAdClose2 != null) {
            mNativeAdClose2.setVisibility(View.GONE);
        }
        if (mNativeAdClose3 != null) {
            mNativeAdClose3.setVisibility(View.GONE);
        }
        if (mNativeAdCloseDefault != null) {
            mNativeAdCloseDefault.setVisibility(View.GONE);
        }
    }

    /**
     * With isExceptionData set, only the default close button is shown. Otherwise position -1
     * hides both positioned buttons, 2 shows the left one, and 3 or any other value shows the
     * right one. The icon is swapped only when both drawable ids were resolved; otherwise the
     * layout's image is kept.
     */
    private void showCloseBtn(int closePosition, boolean specialAd, boolean isExceptionData) {
        if (isExceptionData) {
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
                case -1:
                    if (mNativeAdClose2 != null) {
                        mNativeAdClose2.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose3 != null) {
                        mNativeAdClose3.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (mNativeAdClose2 != null) {
                        if (mNormalLeftCloseBtn != 0 && mSpecialCloseBtn != 0) {
                            if (specialAd) {
                                mNativeAdClose2.setImageResource(mSpecialCloseBtn);
                            } else {
                                mNativeAdClose2.setImageResource(mNormalLeftCloseBtn);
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
                    if (mNativeAdClose2 != null) {
                        mNativeAdClose2.setVisibility(View.GONE);
                    }
                    if (mNativeAdClose3 != null) {
                        if (mNormalRightCloseBtn != 0 && mSpecialCloseBtn != 0) {
                            if (specialAd) {
                                mNativeAdClose3.setImageResource(mSpecialCloseBtn);
                            } else {
                                mNativeAdClose3.setImageResource(mNormalRightCloseBtn);
                            }
                        }
                        mNativeAdClose3.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void destroy() {
        // Once the loader is null, any later loadAd or queued reload reports an error instead of
        // requesting an ad.
        if (mNativeAd != null) {
            mNativeAd = null;
        }
        // Passing false suppresses onAdClose during teardown; the activity and listener are
        // dropped only after this, so hideNativeAd still sees them.
        hideNativeAd(false);
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdContainer != null) {
            mNativeAdContainer.setVisibility(View.GONE);
        }
        mActivity = null;
        mListener = null;
    }

    /**
     * Receives the SDK's load result. An empty or missing result and a failure send onAdError and
     * a failure event; a usable result sends onAdLoaded and a success event, then lays the ad out
     * immediately.
     */
    private class NativeAdListener implements INativeAdvanceLoadListener {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            LogUtils.d(TAG, "[load oppo native banner ad onAdSuccess] " + list);
            if (list == null || list.size() <= 0) {
                LogUtils.e(TAG, "[load oppo native banner ad data is null] ");
                if (mListener != null) {
                    mListener.onAdError(-1, "load oppo native banner ad data is null");
                }
                if (mLoadingAd) {
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "sdk_request_ad_failed";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.NATIVE_BANNER;
                    eventInfo.adPlat = AdPlatform.OPPO_AD;
                    eventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                }
                mLoadingAd = false;
                return;
            }
            // Only the first entry is kept; any further ads in the list are ignored.
            mNativeAdDataTemp = list.get(0);
            if (mNativeAdDataTemp == null) {
                LogUtils.e(TAG, "[load oppo native banner ad data is null] ");
                if (mListener != null) {
                    mListener.onAdError(-1, "load oppo native banner ad data is null");
                }
                if (mLoadingAd) {
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "sdk_request_ad_failed";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.NATIVE_BANNER;
                    eventInfo.adPlat = AdPlatform.OPPO_AD;
                    eventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                }
                mLoadingAd = false;
                return;
            }
            // onAdLoaded fires before layout, so the listener runs before the banner is attached.
            if (mListener != null) {
                mListener.onAdLoaded();
            }

            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_BANNER;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }

            // Cleared before show(), so errors raised while laying out do not produce a second
            // request-result event.
            mLoadingAd = false;

            show();
        }

        @Override
        public void onAdFailed(int code, String msg) {
            // mNativeAdDataTemp is left unchanged here, and no refresh is queued, so a failed
            // reload leaves the last banner in place with no further automatic reload.
            LogUtils.e(TAG, "[load oppo native banner ad onAdFailed] code=" + code + ",msg=" + msg);
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE_BANNER;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }
    }
}
