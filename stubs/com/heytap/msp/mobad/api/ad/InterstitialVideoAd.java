// Stand-in for the ad SDK's interstitial video: a load gets what is served for its position id
// (ready or failed). showAd plays the loaded video full screen (show), complete after 15 s of play;
// the player taps it (click) or closes it (close). It has no reward.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

/**
 * As with the interstitial, showAd works once per successful load and the listener comes with the
 * constructor; onVideoPlayComplete is posted RewardVideoAd.VIDEO_MILLIS after showing and is
 * cancelled when the player closes the dialog.
 */
public class InterstitialVideoAd {

    private final Activity mActivity;
    private final String mPosId;
    private final IInterstitialVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;
    private Dialog mDialog;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        MobAdManager.getInstance().request(mPosId, new MobAdManager.Answer() {
            @Override
            public void onAd(List<INativeAdvanceData> items) {
                if (!mDestroyed) {
                    mLoaded = true;
                    mListener.onAdReady();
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

    public void showAd() {
        if (!mLoaded || mDestroyed) {
            return;
        }
        mLoaded = false;
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                mListener.onVideoPlayComplete();
            }
        };
        mDialog = AdWindow.show(mActivity, "video " + mPosId, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                AdWindow.MAIN.removeCallbacks(complete);
                mListener.onAdClose();
            }
        });
        AdWindow.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mListener.onAdShow();
                }
            }
        });
        AdWindow.MAIN.postDelayed(complete, RewardVideoAd.VIDEO_MILLIS);
    }

    public void destroyAd() {
        mDestroyed = true;
        AdWindow.remove(mDialog);
    }
}
