package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashAd {

    void setAdListener(ISplashAdListener listener);

    /**
     * Requests a splash ad and shows it as soon as it is there.
     */
    void show(Activity activity, ViewGroup adContainer, int timeOut, String scene);

    void destroy();
}
