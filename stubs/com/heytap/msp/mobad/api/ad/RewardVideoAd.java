// Stand-in for the ad SDK's reward video: a load gets what is served for its position id (success
// or failed). showAd plays the loaded video full screen (play start); after 15 s of play it is
// complete and rewards (its reward scene: playing to the end). The player taps it (click) or closes
// it (play close, with the time played).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import java.util.List;

public class RewardVideoAd {

    static final long VIDEO_MILLIS = 15000;
    private static final int REWARD_SCENE_PLAY_COMPLETE = 1;

    private final Activity mActivity;
    private final String mPosId;
    private final IRewardVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;
    private Dialog mDialog;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        MobAdManager.getInstance().request(mPosId, new MobAdManager.Answer() {
            @Override
            public void onAd(List<INativeAdvanceData> items) {
                if (!mDestroyed) {
                    mLoaded = true;
                    mListener.onAdSuccess();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (!mDestroyed) {
                    mListener.onAdFailed(code, msg);
                }
            }
        });
    }

    public int getRewardScene() {
        return REWARD_SCENE_PLAY_COMPLETE;
    }

    public void showAd() {
        if (!mLoaded || mDestroyed) {
            return;
        }
        mLoaded = false;
        final long start = SystemClock.uptimeMillis();
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                mListener.onVideoPlayComplete();
                mListener.onReward();
            }
        };
        mDialog = AdWindow.show(mActivity, "video " + mPosId, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClick(System.currentTimeMillis());
            }
        }, new Runnable() {
            @Override
            public void run() {
                AdWindow.MAIN.removeCallbacks(complete);
                mListener.onVideoPlayClose(SystemClock.uptimeMillis() - start);
            }
        });
        AdWindow.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onVideoPlayStart();
                }
            }
        });
        AdWindow.MAIN.postDelayed(complete, VIDEO_MILLIS);
    }

    public void destroyAd() {
        mDestroyed = true;
        AdWindow.remove(mDialog);
    }
}
