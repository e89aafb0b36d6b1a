/*
 * Hands the toast to the SDK's main-thread runner; the message is captured now, but the SDK's
 * context is only read when that task runs.
 */
package com.zeus.core.impl.utils;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

public class ToastUtils {

    /**
     * Shows a short toast, from any thread.
     */
    public static void showToast(final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZeusSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
