package com.zeus.core.impl.base.lifecycle;

import android.content.Intent;

/**
 * Activity events handed on by ActivityLifecycleManager; each does nothing by default.
 */
public class ActivityLifecycleAdapter {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
