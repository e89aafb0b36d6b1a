package com.zeus.core.api;

import android.app.Activity;
import android.content.Intent;

import com.zeus.core.impl.ActivityLifecycleManager;

/**
 * What the game and the plugins reach of the platform: the current activity and the activity
 * events the SDK's activities hand on.
 */
public class ZeusPlatform {

    private static final ZeusPlatform sInstance = new ZeusPlatform();

    private ZeusPlatform() {
    }

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    /**
     * The resumed activity, or null when none is alive.
     */
    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getActivity();
    }

    public static class Lifecycle {

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static void onNewIntent(Intent intent) {
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
