/*
 * Adapts the SDK's reward video ad to IRewardVideoAd. The constructor creates the SDK
 * RewardVideoAd with mRewardVideoAdListener and registers an activity-resume listener. load()
 * requests an ad, guarded by mLoading and a handler message 8000 ms later that clears it, and
 * onAdSuccess sets mReady and answers the pending OnAdLoadListener. show() plays a ready ad;
 * playback callbacks set mShowing and mOnReward, and closeAd() turns them into onAdClose, then
 * onAdReward or onAdRewardFailed after 500 ms, then a fresh load(null) after 2000 ms. destroy()
 * releases the SDK ad, pending handler messages and the lifecycle listener.
 */
package com.zeus.ads.oppo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class OppoVideoAd implements IRewardVideoAd {

    private static final String TAG = OppoVideoAd.class.getName();

    /**
     * The what code of the handler message that ends the loading guard; it is the only code
     * handled.
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Toast texts chosen in onAdSuccess from the SDK reward scene value and shown at play start
     * when the "adguide" storage flag is set.
     */
    private static final String REWARD_SCENE_LAUNCH_APP_TIPS = "成功安装应用后，点击打开安装的应用才能获得奖励哦！";
    private static final String REWARD_SCENE_INSTALL_COMPLETE_TIPS = "成功安装应用才能获得奖励哦！";
    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    private RewardVideoAd mRewardVideoAd;
    private String mPosId;
    private com.zeus.ads.api.reward.IRewardVideoAdListener mListener;
    private String mScene;
    private String mRewardTips;

    /**
     * True from onAdSuccess until playback starts or a load fails; it gates isReady() and show().
     */
    private boolean mReady;

    /**
     * Set by show() and onVideoPlayStart and cleared only in closeAd(), so closeAd() does its work
     * once per show even if several close callbacks arrive.
     */
    private boolean mShowing;
    /**
     * Set by onReward or onVideoPlayComplete; reset at each show() and after the delayed reward
     * callback in closeAd().
     */
    private boolean mOnReward = false;
    /**
     * Guards load() against overlapping requests, while mLoadingAd only decides whether request
     * result analytics are sent.
     */
    private boolean mLoading = false;

    private Handler mHandler;
    private ActivityLifecycleAdapter mLifecycleListener;

    //加载广告
    private OnAdLoadListener mOnAdLoadListener;
    //标识是否正在请求广告
    private boolean mLoadingAd;

    public OppoVideoAd(Activity activity, String posId) {
        mPosId = posId;
        mRewardVideoAd = new RewardVideoAd(activity, posId, mRewardVideoAdListener);
        // Main-looper handler whose LOADING_TIMEOUT message clears mLoading when no SDK result
        // came, so load() can run again; each result callback removes all its messages first.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOADING_TIMEOUT:
                        mLoading = false;
                        break;
                    default:
                        break;
                }
            }
        };
        // If an activity resumes while the ad is still marked as showing and a reward has been
        // earned, the ad is closed after 500 ms. The condition is checked again in the runnable
        // because a close callback may already have run by then. destroy() removes the listener.
        mLifecycleListener = new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                if (mRewardVideoAd != null && mShowing && mOnReward) {
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRewardVideoAd != null && mShowing && mOnReward) {
                                closeAd();
                            }
                        }
                    }, 500);
                }
            }
        };
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(mLifecycleListener);
    }

    @Override
    public void setAdListener(com.zeus.ads.api.reward.IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        if (mRewardVideoAd != null && mReady) {
            LogUtils.d(TAG, "[oppo video ad is ready] true");
            return true;
        }
        return false;
    }

    /**
     * Four outcomes: a destroyed ad or an in-flight load reports error -1 to the given listener, a
     * ready ad answers onAdLoaded at once without a new request, no network reports error -1, and
     * otherwise a request starts. Only the last stores the listener, which the result callbacks
     * answer once and clear; a null listener is accepted, as closeAd() passes one.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        if (mRewardVideoAd != null) {
            if (!mReady) {
                if (mLoading) {
                    LogUtils.w(TAG, "[oppo video ad is loading] " + mPosId);
                    if (listener != null) {
                        listener.onAdError(-1, "oppo video ad is loading");
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                        mOnAdLoadListener = listener;
                        LogUtils.d(TAG, "[oppo video ad posId] " + mPosId);
                        mLoadingAd = true;
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.eventName = "sdk_request_ad";
                        eventInfo.scene = mScene;
                        eventInfo.adType = AdType.VIDEO;
                        eventInfo.adPlat = AdPlatform.OPPO_AD;
                        eventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(eventInfo);
                        // The SDK fetch timeout and the 8000 ms local guard are separate; the
                        // guard fires only when no result callback has cancelled it first.
                        final RewardVideoAdParams oppoRewardVideoAdParams = new RewardVideoAdParams.Builder().setFetchTimeout(5000).build();
                        mLoading = true;
                        mRewardVideoAd.loadAd(oppoRewardVideoAdParams);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                        }
                    } else {
                        LogUtils.w(TAG, "[oppo video ad load failed] 无网络连接");
                        if (listener != null) {
                            listener.onAdError(-1, "无网络连接");
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        } else {
            LogUtils.e(TAG, "[oppo video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "oppo video ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        // The scene is stored before the ready check, so the error path and all later callbacks
        // report it. If the ad is not ready, the error goes to the ad listener, not to a load
        // listener.
        mScene = scene;
        if (mRewardVideoAd != null && mReady) {
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "call_show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
            // Cleared before showAd() so a reward from an earlier play cannot carry over into this
            // one.
            mOnReward = false;
            mShowing = true;
            mRewardVideoAd.showAd();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "oppo video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        // With the SDK ad nulled, load(), show() and isReady() take their destroyed or not-ready
        // paths afterwards.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(mLifecycleListener);
        mListener = null;
    }

    /**
     * mShowing is cleared first, so a second call while not showing does nothing. The close is
     * reported at once, the reward outcome 500 ms later, read from mOnReward at that moment, and a
     * preload via load(null) after 2000 ms, which requests again because onVideoPlayStart cleared
     * mReady.
     */
    private void closeAd() {
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.OPPO_AD, mScene);
            }
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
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
            }, 500);
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 2000);
        }
    }

    private IRewardVideoAdListener mRewardVideoAdListener = new IRewardVideoAdListener() {
        @Override
        public void onReward(Object... objects) {
            LogUtils.d(TAG, "[oppo video ad onReward] ");
            // Only records the reward; the listener learns of it when the ad closes.
            mOnReward = true;
        }

        @Override
        public void onAdSuccess() {
            LogUtils.d(TAG, "[oppo video ad onAdSuccess] ");
            if (mHandler != null) {
                // Cancels the pending LOADING_TIMEOUT guard, since a result has arrived.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.VIDEO;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
            // Values 1 to 3 each pick a tip; any other value leaves mRewardTips unchanged, which
            // can still be null before a first match.
            int rewardScene = mRewardVideoAd.getRewardScene();
            switch (rewardScene) {
                case 1:
                    mRewardTips = REWARD_SCENE_PLAY_COMPLETE_TIPS;
                    break;
                case 2:
                    mRewardTips = REWARD_SCENE_INSTALL_COMPLETE_TIPS;
                    break;
                case 3:
                    mRewardTips = REWARD_SCENE_LAUNCH_APP_TIPS;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAdFailed(String msg) {
            LogUtils.e(TAG, "[oppo video ad onAdFailed] " + msg);
            // Only logs and resets load state.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
        }

        @Override
        public void onAdFailed(int code, String msg) {
            LogUtils.e(TAG, "[oppo video ad onAdFailed] code=" + code + ",msg=" + msg);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            // The pending load listener gets the error and is cleared so it is answered once.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, msg);
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.VIDEO;
                eventInfo.adPlat = AdPlatform.OPPO_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = "code=" + code + ",msg=" + msg;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdClick(long clickTime) {
            LogUtils.d(TAG, "[oppo video ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.OPPO_AD, mScene);
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoPlayStart() {
            LogUtils.d(TAG, "[oppo video ad onVideoPlayStart] ");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.OPPO_AD, mScene);
                mListener.onVideoPlayStart();
            }
            // Marks the ad as showing and uses up readiness, so another load is needed before the
            // next show.
            mShowing = true;
            mReady = false;
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(mRewardTips);
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoPlayComplete() {
            LogUtils.d(TAG, "[oppo video ad onVideoPlayComplete] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }
            // Finishing playback counts as earning the reward, the same as onReward.
            mOnReward = true;

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "play_finish";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.VIDEO;
            eventInfo.adPlat = AdPlatform.OPPO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onVideoPlayError(String msg) {
            LogUtils.e(TAG, "[oppo video ad onVideoPlayError] " + msg);
        }

        @Override
        public void onVideoPlayClose(long closeTime) {
            LogUtils.d(TAG, "[oppo video ad onVideoPlayClose] ");
            // Both the video close and the landing-page close end the ad here; closeAd()'s
            // mShowing check makes the later of the two a no-op.
            closeAd();
        }

        @Override
        public void onLandingPageOpen() {
            LogUtils.d(TAG, "[oppo video ad onLandingPageOpen] ");
        }

        @Override
        public void onLandingPageClose() {
            LogUtils.d(TAG, "[oppo video ad onLandingPageClose] ");
            closeAd();
        }
    };
}
