// Stand-in for the ad SDK's banner: on load it shows what is served for its position id in its
// own view (ready, then show) or reports the failure; the player can tap or close the ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

/**
 * Each served answer replaces the content of the view from getAdView; an answer that arrives after
 * destroyAd, or before setAdListener, is dropped without any callback.
 */
public class BannerAd {

    private final Activity mActivity;
    private final String mPosId;
    private final FrameLayout mAdView;
    private IBannerAdListener mListener;
    private boolean mDestroyed;

    public BannerAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        mAdView = new FrameLayout(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    public View getAdView() {
        return mAdView;
    }

    public void loadAd() {
        MobAdManager.getInstance().request(mPosId, new MobAdManager.Answer() {
            @Override
            public void onAd(List<INativeAdvanceData> items) {
                if (mDestroyed || mListener == null) {
                    return;
                }
                mAdView.removeAllViews();
                mAdView.addView(AdWindow.content(mActivity, "ad " + mPosId, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdClick();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        mAdView.removeAllViews();
                        mListener.onAdClose();
                    }
                }));
                mListener.onAdReady();
                mListener.onAdShow();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (!mDestroyed && mListener != null) {
                    mListener.onAdFailed(code, msg);
                }
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
        mAdView.removeAllViews();
    }
}
