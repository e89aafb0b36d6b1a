// Stand-in for the ad SDK's splash: creating it requests what is served for its position id. On
// success it shows the ad full screen with the request's title and desc (show) until the player
// closes it or 5 s pass (dismissed); the player can tap it (click). A failure is reported.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import java.util.List;

public class SplashAd {

    private static final long SHOW_MILLIS = 5000;

    private Dialog mDialog;
    private boolean mDestroyed;

    public SplashAd(final Activity activity, String posId, final ISplashAdListener listener, final SplashAdParams params) {
        MobAdManager.getInstance().request(posId, new MobAdManager.Answer() {
            @Override
            public void onAd(List<INativeAdvanceData> items) {
                if (mDestroyed) {
                    return;
                }
                mDialog = AdWindow.show(activity, params.getTitle() + "\n" + params.getDesc(), new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClick();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                });
                listener.onAdShow();
                AdWindow.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed) {
                            mDialog.dismiss();
                        }
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (!mDestroyed) {
                    listener.onAdFailed(code, msg);
                }
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
        AdWindow.remove(mDialog);
    }
}
