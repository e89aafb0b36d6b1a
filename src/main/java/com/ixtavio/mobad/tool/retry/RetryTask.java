package com.ixtavio.mobad.tool.retry;

import android.os.Handler;
import android.os.Looper;

/**
 * 重试任务: execute() runs the action; each onFail runs it again after the interval until the
 * action has run max count times. A new execute() starts the count afresh and drops a pending retry.
 */
public class RetryTask {
    private final Action mAction;
    private final int mMaxCount;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCount;

    private final Runnable mRetry = new Runnable() {
        @Override
        public void run() {
            attempt();
        }
    };

    public RetryTask(Action action, int maxCount, long interval) {
        mAction = action;
        mMaxCount = maxCount;
        mInterval = interval;
    }

    public void execute() {
        synchronized (this) {
            mHandler.removeCallbacks(mRetry);
            mCount = 0;
        }
        attempt();
    }

    private void attempt() {
        synchronized (this) {
            mCount++;
        }
        mAction.run(new Callback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFail() {
                synchronized (RetryTask.this) {
                    mHandler.removeCallbacks(mRetry);
                    if (mCount < mMaxCount) {
                        mHandler.postDelayed(mRetry, mInterval);
                    }
                }
            }
        });
    }

    public interface Action {
        void run(Callback callback);
    }

    public interface Callback {
        void onComplete();

        void onFail();
    }
}
