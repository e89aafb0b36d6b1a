// Stand-in for the ad SDK's native ad loader: a load gets the ad items served for its position id
// (each load its own copies), or the failure.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.List;

public class NativeAdvanceAd {

    private final String mPosId;
    private final INativeAdvanceLoadListener mListener;
    private boolean mDestroyed;

    public NativeAdvanceAd(Activity activity, String posId, INativeAdvanceLoadListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        MobAdManager.getInstance().request(mPosId, new MobAdManager.Answer() {
            @Override
            public void onAd(List<INativeAdvanceData> items) {
                if (!mDestroyed) {
                    mListener.onAdSuccess(items);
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

    public void destroyAd() {
        mDestroyed = true;
    }
}
