/*
 * Native ad contract: load reports through OnAdLoadListener and isReady tells whether one is
 * loaded; events go to the INativeAdListener set with setAdListener.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface INativeAd {

    void setAdListener(INativeAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener onAdLoadListener);

    /**
     * Lays the loaded ad out in the container.
     */
    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
