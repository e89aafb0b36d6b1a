// Stand-in for the ad SDK's entry point. init succeeds for a non-empty app id and keeps the ids it
// was given. Each ad request is answered later, on the main thread, with what a test or run served
// for its position id: ad items (none for an ad that is not native) or a failure. A position id
// with nothing served is left unanswered, as by a network that never replies.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobAdManager {

    /**
     * Stand-in only: what an ad request hears back.
     */
    public interface Answer {
        void onAd(List<INativeAdvanceData> items);

        void onFailed(int code, String msg);
    }

    private static MobAdManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mInitAppIds = new ArrayList<>();
    private final Map<String, List<NativeAdvanceData>> mAds = new HashMap<>();
    private final Map<String, Object[]> mFailures = new HashMap<>();
    private boolean mExited;

    public static synchronized MobAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new MobAdManager();
        }
        return sInstance;
    }

    public String getSdkVerName() {
        return "stand-in";
    }

    public void init(Context context, final String appId, InitParams initParams, final IInitListener listener) {
        mInitAppIds.add(appId);
        mExited = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed("app id is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public void exit(Context context) {
        mExited = true;
    }

    /**
     * Stand-in only: the app ids init was called with, in order.
     */
    public List<String> getInitAppIds() {
        return mInitAppIds;
    }

    /**
     * Stand-in only: whether exit was called after the last init.
     */
    public boolean isExited() {
        return mExited;
    }

    /**
     * Stand-in only: requests for this position id get these ad items (each request its own copy).
     */
    public void serve(String posId, NativeAdvanceData... items) {
        mFailures.remove(posId);
        mAds.put(posId, Arrays.asList(items));
    }

    /**
     * Stand-in only: requests for this position id fail with this code and message.
     */
    public void serveFailure(String posId, int code, String msg) {
        mAds.remove(posId);
        mFailures.put(posId, new Object[]{code, msg});
    }

    /**
     * Answers a request on the main thread with what is served for the position id now.
     */
    public void request(String posId, final Answer answer) {
        final Object[] failure = mFailures.get(posId);
        List<NativeAdvanceData> served = mAds.get(posId);
        if (failure == null && served == null) {
            return;
        }
        final List<INativeAdvanceData> items = new ArrayList<>();
        if (served != null) {
            for (NativeAdvanceData item : served) {
                items.add(new NativeAdvanceData(item));
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    answer.onFailed((Integer) failure[0], (String) failure[1]);
                } else {
                    answer.onAd(items);
                }
            }
        });
    }
}
