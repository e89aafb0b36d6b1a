/*
 * Full-screen video contract: load reports through an OnAdLoadListener, isReady tells whether an
 * ad is loaded, and events go to the set listener.
 */
package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IFullScreenVideoAd {

    void setAdListener(IFullScreenVideoAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, String scene);

    void destroy();
}
