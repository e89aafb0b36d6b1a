package com.zeus.core.impl.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

public class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    /**
     * The game's own activity, which the privacy launcher starts.
     */
    private static final String GAME_ACTIVITY = "com.feamber.archery.GameActivity";

    /**
     * Whether this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Whether the resumed activity is the game's own.
     */
    public static boolean isGameActivity() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        return activity != null && GAME_ACTIVITY.equals(activity.getClass().getName());
    }

    /**
     * Closes the game: finishes the current activity and ends the process.
     */
    public static void exitApp() {
        LogUtils.d(TAG, "[exitApp] ");
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
