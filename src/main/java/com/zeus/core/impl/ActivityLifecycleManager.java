/*
 * Keeps a weak reference to the activity resumed last and hands activity events on to registered
 * listeners. Registered as the application's lifecycle callbacks, it sets the reference on each
 * resume, clears it when that same activity is destroyed, and calls every listener's onResume or
 * onPause. The result, new-intent and permission events come in through ZeusPlatform.Lifecycle
 * instead, because the platform's lifecycle callbacks do not carry them. Listeners sit in a
 * copy-on-write list, so each loop walks a snapshot and a listener may add or remove listeners
 * while an event is being handed on.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the resumed activity and hands activity events on to the registered listeners.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleManager sInstance;

    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Weak, so tracking never keeps an activity alive; null before the first resume and after the
     * tracked activity is destroyed.
     */
    private WeakReference<Activity> mActivity;

    private ActivityLifecycleManager() {
    }

    public static synchronized ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleManager();
        }
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // A null listener is dropped so the loops never call on null; the same listener added
        // twice gets every event twice.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        mListeners.remove(listener);
    }

    /**
     * The activity resumed last, while it is alive.
     */
    public Activity getActivity() {
        Activity activity = mActivity == null ? null : mActivity.get();
        // Also null while the activity is finishing, so callers do not act on an activity that is
        // closing.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaced on every resume, so with several activities the one resumed last wins.
        mActivity = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onPause();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; an older activity destroyed
        // after a newer one resumed leaves the newer one in place.
        if (mActivity != null && mActivity.get() == activity) {
            mActivity = null;
        }
    }
}
