/*
 * Holds one process-wide gateway to a remote ad service, reached through a bridged
 * AdServiceClient. init builds the client, sends its disconnect events to the registered
 * Listeners, and starts a RetryTask whose action calls the service's init on a background thread,
 * but only when the service package is installed; the result goes into initCode. The three load
 * methods wrap the caller's callback in a binder stub. Each stub refreshes the downgrade checker
 * when the service sets the update flag, checks the returned data and then forwards success or
 * failure. Bridge errors thrown while sending a request are reported and turned into onFail.
 * destroy and exit send their calls through TaskExecutor, and exit also detaches the client and
 * clears the listeners.
 */
package com.ixtavio.mobad.model;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.sys.pkg.PackageTool;
import com.ixtavio.cmn.an.task.TaskExecutor;
import com.ixtavio.mobad.ad.AdErrorCode;
import com.ixtavio.mobad.core.AdData;
import com.ixtavio.mobad.core.AdRequest;
import com.ixtavio.mobad.core.AdResponse;
import com.ixtavio.mobad.core.AdServiceClient;
import com.ixtavio.mobad.core.IAdCallback;
import com.ixtavio.mobad.core.IAdCallbackV2;
import com.ixtavio.mobad.core.IMultiAdCallback;
import com.ixtavio.mobad.core.MultiAdData;
import com.ixtavio.mobad.core.MultiAdResponse;
import com.ixtavio.mobad.tool.retry.RetryTask;
import com.ixtavio.process.bridge.client.BaseServiceClient;
import com.ixtavio.process.bridge.filter.ServerFilter;
import com.ixtavio.process.bridge.provider.BridgeException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告加载模块
 *
 */
public class AdModel {
    /**
     * service变量
     */
    private volatile AdServiceClient adClient;

    /*
     * 异步执行初始化
     */
    private RetryTask initializer;

    /**
     * Starts at -1 and stays -1 until an init attempt finishes. It is set to the service's init
     * result, or set back to -1 when the service package is not installed. It is written from the
     * background init task and read by getInitResult.
     */
    private int initCode = -1;

    private Context appContext;

    /**
     * Volatile so the unlocked first check in getInitResult sees a fully built instance once
     * another thread has published it.
     */
    private static volatile AdModel instance;

    /**
     * Backed by a HashSet, so adding the same listener twice keeps one entry and it is notified
     * once per disconnect.
     */
    private final Set<Listener> listeners = Collections.synchronizedSet(new HashSet<Listener>());

    private DowngradeChecker downgradeChecker;
    private ErrorReporter errorReporter;

    private AdModel() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static AdModel getInstance() {
        if (instance == null) {
            synchronized (AdModel.class) {
                if (instance == null) {
                    instance = new AdModel();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, Bundle config, ServerFilter serverFilter,
                     final DowngradeChecker downgrade, final ErrorReporter reporter) {
        // The application context is kept so that the long-lived singleton holds no
        // Activity-scoped context.
        appContext = context.getApplicationContext();
        downgradeChecker = downgrade;
        errorReporter = reporter;
        // Each call to init builds a fresh client and replaces any earlier one; the load, destroy
        // and exit methods all act on whichever client is current.
        adClient = new AdServiceClient(appContext, config);
        adClient.setServerFilter(serverFilter);
        adClient.setServiceListener(new BaseServiceClient.ServiceListener() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Every registered listener is notified on each disconnect. exit clears the set,
                // so after exit nobody is notified. A copy taken under the set's lock is walked, so
                // listeners may be added or removed meanwhile.
                Logger.debug("Ads-Model", "onServiceDisconnected" + listeners.size());
                for (Listener listener : listeners.toArray(new Listener[0])) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onServiceConnected(ComponentName name) {
                Logger.debug("Ads-Model", "onServiceConnected");
            }
        });
        // The action reports onComplete when the package is missing or the service's init returns,
        // and onFail when that call throws; the two numeric arguments are passed to RetryTask as
        // they stand.
        initializer = new RetryTask(new RetryTask.Action() {

            @Override
            public void run(final RetryTask.Callback callback) {
                Logger.debug("Ads-Model", "init");

                // The package lookup and the bridge call run on TaskExecutor, so execute returns
                // to the caller without waiting on the remote service.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A missing service package counts as a completed attempt, not a failed
                        // one, and leaves initCode at -1.
                        if (!PackageTool.isInstalled(appContext, AdModelConstants.SERVICE_PACKAGE_NAME)) {
                            Logger.debug("Ads-Model", "init but not install");
                            initCode = -1;
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }
                        try {
                            // adClient is read when the task runs, not when init was called, so it
                            // targets the client current at that moment.
                            initCode = adClient.init();
                            Logger.debug("Ads-Model", "init suc:" + initCode);
                            if (callback != null) {
                                callback.onComplete();
                            }
                        } catch (BridgeException e) {
                            ErrorHelper.report(e, errorReporter);
                            Logger.info("Ads-Model", "init error " + e, e.getCode());
                            if (callback != null) {
                                callback.onFail();
                            }
                        } catch (Throwable e) {
                            Logger.info("Ads-Model", "init error", e);
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    }
                });
            }
        }, Integer.MAX_VALUE, 120000);
        // Starts the first attempt at once; getInitResult calls execute again later.
        initializer.execute();
    }

    /**
     * 添加断开连接监听器
     */
    public void addListener(Listener listener) {
        // Null listeners are dropped here, so the disconnect loop never meets a null entry.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 拉广告接口
     */
    public void loadMultiAd(final AdRequest req, final AdLoadCallbacks.MultiAdListener callback) {
        // With no callback there is nobody to report to, so the request is not sent and only a log
        // line remains.
        if (callback == null) {
            Logger.info("Ads-Model", "null fetch Ad");
            return;
        }
        if (req == null) {
            Logger.info("Ads-Model", "fetch but null req");
            callback.onFail(-1, "load null req");
            return;
        }
        // The stub's methods are invoked by the remote service; the caller's callback is reached
        // only through them.
        IMultiAdCallback.Stub callbackStub = new IMultiAdCallback.Stub() {

            @Override
            public void onFail(int code, String msg, boolean update) throws RemoteException {
                Logger.debug("Ads-Model", "load ad fail", code, msg, "update:" + update);
                // Exceptions from the checker or the caller's callback are caught and logged here,
                // so they do not travel back through the binder call.
                try {
                    if (update) {
                        downgradeChecker.refresh();
                    }
                    callback.onFail(code, msg);
                } catch (Exception e) {
                    Logger.warn("Ads-Model", "", e);
                }
            }

            @Override
            public void onSuccess(MultiAdResponse res, MultiAdData data, boolean update) throws RemoteException {
                Logger.info("Ads-Model", "loadAd multi onSuccess:" + res + "," + data + "," + update);
                try {
                    if (update) {
                        downgradeChecker.refresh();
                    }
                    // Both must be invalid to fail here. Example: res valid and data invalid
                    // passes this check; on API 28 the next check then fails it with 10001, while
                    // on API 29 or later it goes on to onSuccess(res, data).
                    if (!DataValidator.isValid(res) && !DataValidator.isValid(data)) {
                        Logger.debug("Ads-Model", "load ad suc but invalid response");
                        callback.onFail(10001, "ad data is null");
                        return;
                    }
                    // Below Android Q a valid data object is required, whatever the response
                    // holds.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (!DataValidator.isValid(data)) {
                            Logger.debug("Ads-Model", "load ad suc but invalid response below Android Q");
                            callback.onFail(10001, "ad data is null");
                            return;
                        }
                    }
                    callback.onSuccess(res, data);
                } catch (Exception e) {
                    Logger.warn("Ads-Model", "load multi", e);
                }
            }
        };
        try {
            // adClient is read at call time. After exit it is null, so the call throws
            // NullPointerException, which the Throwable branch turns into onFail(-1, ...).
            adClient.loadMultiAd(req, callbackStub);
            Logger.debug("Ads-Model", "do load multi");
        } catch (BridgeException e) {
            ErrorHelper.log("Ads-Model", "load ad fail but exception", e);
            ErrorHelper.report(e, errorReporter);
            callback.onFail(e.getCode(), "ads load error code:" + e.getCode());
        } catch (Throwable e) {
            Logger.debug("Ads-Model", "load ad fail but exception", e);
            callback.onFail(-1, AdErrorCode.getMessage(-1));
        }
    }

    /**
     * 拉广告接口
     */
    public void loadAd(final AdRequest req, final AdLoadCallbacks.AdListener callback) {
        if (callback == null) {
            Logger.info("Ads-Model", "null fetch Ad");
            return;
        }
        if (req == null) {
            Logger.info("Ads-Model", "fetch but null req");
            callback.onFail(-1, "load null req");
            return;
        }
        IAdCallback.Stub callbackStub = new IAdCallback.Stub() {

            @Override
            public void onFail(int code, String msg, boolean update) throws RemoteException {
                Logger.debug("Ads-Model", "load ad fail", code, msg, "update:" + update);
                try {
                    if (update) {
                        downgradeChecker.refresh();
                    }
                    callback.onFail(code, msg);
                } catch (Exception e) {
                    Logger.warn("Ads-Model", "", e);
                }
            }

            @Override
            public void onSuccess(AdResponse res, boolean update) throws RemoteException {
                try {
                    if (update) {
                        downgradeChecker.refresh();
                    }
                    // Unlike the multi and V2 paths, only a null check is applied, and the second
                    // argument to onSuccess is always null.
                    if (res != null) {
                        Logger.debug("Ads-Model", "response:" + res.getRequestId(), res.getCode(), res.getMessage(),
                                res.getAdCount(), res.getTimestamp(), res.getType(), update);
                        callback.onSuccess(res, null);
                    } else {
                        Logger.debug("Ads-Model", "load ad suc but null response");
                        callback.onFail(10001, "ad data is null");
                    }
                } catch (Exception e) {
                    Logger.warn("Ads-Model", "", e);
                }
            }
        };
        try {
            adClient.loadAd(req, callbackStub);
        } catch (BridgeException e) {
            ErrorHelper.log("Ads-Model", "load ad fail but exception", e);
            ErrorHelper.report(e, errorReporter);
            callback.onFail(e.getCode(), "ads load error code:" + e.getCode());
        } catch (Throwable e) {
            Logger.debug("Ads-Model", "load ad fail but exception", e);
            callback.onFail(-1, AdErrorCode.getMessage(-1));
        }
    }

    public void destroy(final String viewClazzName) {
        Logger.debug("Ads-Model", "destroy " + viewClazzName);
        if (TextUtils.isEmpty(viewClazzName)) {
            return;
        }
        // When the checker reports the view class as unavailable, no destroy is sent to the
        // service.
        if (!downgradeChecker.isAvailable(viewClazzName)) {
            Logger.debug("Ads-Model", "destroy but has downgrade");
            return;
        }
        // A local copy is taken so the queued task keeps the client even if exit sets adClient to
        // null before the task runs.
        final AdServiceClient client = adClient;
        if (client == null) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.destroy(viewClazzName);
                } catch (BridgeException e) {
                    ErrorHelper.log("Ads-Model", "destroy but exception " + viewClazzName, e);
                    ErrorHelper.report(e, errorReporter);
                    Logger.info("Ads-Model", "", e);
                } catch (Throwable e) {
                    Logger.info("Ads-Model", "", e);
                }
            }
        });
    }

    /**
     * Returns null before init and after exit.
     */
    public AdServiceClient getClient() {
        return adClient;
    }

    /**
     * 移除断开连接监听器
     */
    public void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 拉广告接口
     */
    public void loadAdV2(final AdRequest req, final AdLoadCallbacks.AdListener callback) {
        if (callback == null) {
            Logger.info("Ads-Model", "null fetch Ad");
            return;
        }
        if (null == req) {
            Logger.info("Ads-Model", "fetch but null req");
            callback.onFail(-1, "load null req");
            return;
        }
        // The validation rules match loadMultiAd: fail with 10001 when both values are invalid,
        // and below Android Q also when data alone is invalid. These stub methods have no
        // try/catch around the checker or the callback.
        IAdCallbackV2.Stub callbackStub = new IAdCallbackV2.Stub() {
            @Override
            public void onFail(int code, String msg, boolean update) throws RemoteException {
                Logger.debug("Ads-Model", "load ad fail", code, msg, "update:" + update);
                if (update) {
                    downgradeChecker.refresh();
                }
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(AdResponse response, AdData data, boolean update) throws RemoteException {
                Logger.debug("Ads-Model", "loadAd V2 onSuccess:" + response + "," + data + "," + update);
                if (update) {
                    downgradeChecker.refresh();
                }
                if (!DataValidator.isValid(response) && !DataValidator.isValid(data)) {
                    Logger.debug("Ads-Model", "load ad suc but invalid response");
                    callback.onFail(10001, "ad data is null");
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (!DataValidator.isValid(data)) {
                        Logger.debug("Ads-Model", "load ad suc but invalid response below Android Q");
                        callback.onFail(10001, "ad data is null");
                        return;
                    }
                }
                callback.onSuccess(response, data);
            }
        };
        try {
            adClient.loadAdV2(req, callbackStub);
        } catch (BridgeException e) {
            ErrorHelper.log("Ads-Model", "load ad fail but exception", e);
            ErrorHelper.report(e, errorReporter);
            callback.onFail(e.getCode(), "ads load error code:" + e.getCode());
        } catch (Throwable e) {
            Logger.debug("Ads-Model", "load ad fail but exception", e);
            callback.onFail(-1, AdErrorCode.getMessage(-1));
        }
    }

    /**
     * Requires init to have run, since it uses initializer. Each call starts another execute and
     * returns initCode at once, so the value may still be -1 from before any attempt finished.
     */
    public int getInitResult() {
        initializer.execute();
        return initCode;
    }

    public void exit() {
        Logger.debug("Ads-Model", "exit");
        final AdServiceClient client = adClient;
        if (client == null) {
            return;
        }
        // Cleared before the background work runs, so later loads, destroy and exit see null at
        // once, and a second exit returns here.
        adClient = null;
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Listeners are cleared before the service exit call, so a disconnect it causes
                // notifies nobody.
                listeners.clear();
                try {
                    client.exit();
                } catch (BridgeException e) {
                    ErrorHelper.log("Ads-Model", "destroy but exception", e);
                    ErrorHelper.report(e, errorReporter);
                    Logger.info("Ads-Model", "", e);
                } catch (Throwable e) {
                    Logger.info("Ads-Model", "", e);
                }
                // Kept in its own try so destroyClient still runs when exit throws.
                try {
                    client.destroyClient();
                } catch (Throwable e) {
                    Logger.info("Ads-Model", "", e);
                }
            }
        });
    }

    /**
     * model层监听
     */
    public interface Listener {

        /**
         * Called once for each disconnect of the service, for every listener registered at that
         * moment.
         */
        public void onDisconnected();
    }
}
