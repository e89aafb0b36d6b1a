/*
 * Starts the SDK when the app process starts, before any activity exists.
 */
package com.zeus.core.impl;

import android.app.Application;

public class ZeusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
    }
}
