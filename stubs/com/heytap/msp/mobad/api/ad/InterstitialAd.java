// Stand-in for the ad SDK's interstitial: a load gets what is served for its position id (ready or
// failed); showAd shows the loaded ad full screen (show), and the player taps (click) or closes it.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

/**
 * showAd works once per successful load and does nothing otherwise; onAdShow is posted after the
 * dialog opens, and destroyAd closes the dialog without calling onAdClose.
 */
public class InterstitialAd {

    private final Activity mActivity;
    private final String mPosId;
    private IInterstitialAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;
    private Dialog mDialog;

    public InterstitialAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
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
        mDialog = AdWindow.show(mActivity, "ad " + mPosId, new Runnable() {
            @Override
            public void run() {
                mListener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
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
    }

    public void destroyAd() {
        mDestroyed = true;
        AdWindow.remove(mDialog);
    }
}
