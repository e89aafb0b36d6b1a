/*
 * Singleton core of the SDK, started from ZeusApplication.onCreate through init. Init keeps the
 * application context, registers ActivityLifecycleManager for activity events, then builds each
 * class named in the comma-separated Plugins setting by reflection, calls whichever init signature
 * it has and keeps it in mPlugins. When the player agrees in the privacy dialog, the flag is
 * stored in ZeusCache and each plugin implementing PrivatePolicyCallback is told. Besides that it
 * runs tasks on the main thread or on one lazily started worker thread, and reads settings and
 * stored player values for the plugins.
 */
package com.zeus.core.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The core: reads the settings, tracks activities, creates the channel plugins the settings list
 * and tells them when the player agrees to the privacy policy.
 */
public class ZeusSDK {

    private static final String TAG = ZeusSDK.class.getName();
    /**
     * Keys in the zeus_cache preferences; renaming one makes the values stored under the old name
     * unreadable.
     */
    private static final String KEY_AGREE_PRIVACY_POLICY = "zeus_agree_privacy_policy";
    private static final String KEY_USER_SOURCE_ID = "zeus_user_source_id";
    private static final String KEY_REAL_NAME_CERTIFICATION = "zeus_real_name_certification";
    private static final String KEY_PLAYER_AGE = "zeus_player_age";
    /**
     * Boolean intent extra read by checkStartFromGameCenter; a missing extra counts as false.
     */
    private static final String EXTRA_FROM_GAME_CENTER = "startFromGameCenter";

    private static ZeusSDK sInstance;

    /**
     * Application context set by init; null before it, and ZeusCache and getIID rely on it being
     * set.
     */
    private Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first post call, so no thread starts until background work is asked for.
     */
    private Handler mWorkHandler;
    /**
     * Plugins in the order the Plugins setting lists them; a class that fails to load or init is
     * left out.
     */
    private final List<Object> mPlugins = new ArrayList<>();

    private ZeusSDK() {
    }

    public static synchronized ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    public void init(Application application) {
        mContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        // All settings are read once here and the same map goes to every plugin with a
        // two-argument init.
        Map<String, String> params = ParamsUtils.getAll();
        // A new start replaces the plugins of an earlier one.
        mPlugins.clear();
        // For example "a.B, ,c.D" splits into three parts: the blank middle part is skipped and
        // the others are trimmed, so spaces around commas do no harm.
        for (String className : ParamsUtils.getString("Plugins").split(",")) {
            if (!TextUtils.isEmpty(className.trim())) {
                initPlugin(className.trim(), params);
            }
        }
    }

    /**
     * Creates a plugin and calls its init: init(Context, Map) with the settings as extras for an ad
     * plugin, init(Context) for a user plugin.
     */
    private void initPlugin(String className, Map<String, String> params) {
        try {
            // The class needs a no-argument constructor this code can reach; if not, the Throwable
            // catch logs it and the plugin is skipped.
            Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
            // The two-argument init is tried first, so a class declaring both gets only
            // init(Context, Map); getMethod finds public methods, inherited ones included.
            Method init = findMethod(plugin.getClass(), "init", Context.class, Map.class);
            if (init != null) {
                init.invoke(plugin, mContext, params);
            } else {
                init = findMethod(plugin.getClass(), "init", Context.class);
                if (init != null) {
                    init.invoke(plugin, mContext);
                }
            }
            // Reached even when neither init exists, so such a plugin is still listed.
            mPlugins.add(plugin);
            LogUtils.d(TAG, "[plugin init] " + className);
        } catch (Throwable e) {
            // Catching Throwable also covers a missing class and any exception thrown inside init,
            // which invoke wraps in InvocationTargetException, so one failing plugin does not stop
            // the ones after it.
            LogUtils.e(TAG, "[plugin init failed] " + className, e);
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... types) {
        try {
            // Returns null instead of throwing so initPlugin can fall through to the next
            // signature.
            return clazz.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The channel plugins created from the settings, in their listed order.
     */
    public List<Object> getPlugins() {
        // A read-only view over the live list, so a later init's changes show through it.
        return Collections.unmodifiableList(mPlugins);
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isAgreePrivacyPolicy() {
        // False until the player has agreed, since the cache returns false for a key never stored.
        return ZeusCache.getInstance().getBoolean(KEY_AGREE_PRIVACY_POLICY);
    }

    /**
     * Shows the privacy policy with agree and refuse buttons. Agreeing is stored and told to every
     * plugin that waits for it, then to the listener.
     */
    public void showPrivacyPolicy(Activity activity, boolean cancelable, final OnPrivacyPolicyListener listener) {
        // Needs an activity rather than the application context for the dialog window; every text
        // comes from a string resource looked up by name.
        new AlertDialog.Builder(activity)
                .setTitle(getString(activity, "zeus_privacy_policy_title"))
                .setMessage(getString(activity, "zeus_privacy_policy_content"))
                .setCancelable(cancelable)
                .setPositiveButton(getString(activity, "zeus_privacy_policy_agree"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.d(TAG, "[privacy policy agree] ");
                        // Stored before the plugins are told, so a plugin that checks
                        // isAgreePrivacyPolicy inside its callback already sees true.
                        ZeusCache.getInstance().saveBoolean(KEY_AGREE_PRIVACY_POLICY, true);
                        // Plugins that do not implement PrivatePolicyCallback are passed over.
                        for (Object plugin : mPlugins) {
                            if (plugin instanceof PrivatePolicyCallback) {
                                ((PrivatePolicyCallback) plugin).onPrivacyPolicyAgree();
                            }
                        }
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                })
                .setNegativeButton(getString(activity, "zeus_privacy_policy_refuse"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing stores nothing, so the stored flag keeps whatever value it had.
                        LogUtils.d(TAG, "[privacy policy refuse] ");
                        if (listener != null) {
                            listener.onRefuse();
                        }
                    }
                })
                .show();
    }

    private static String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name and getString(0) then throws
        // Resources.NotFoundException, so each string used here must exist in the app's resources.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Notes whether the game was started from the game centre.
     */
    public void checkStartFromGameCenter(Intent intent) {
        // A null intent counts as not started from the game centre.
        boolean fromGameCenter = intent != null && intent.getBooleanExtra(EXTRA_FROM_GAME_CENTER, false);
        LogUtils.d(TAG, "[start from game center] " + fromGameCenter);
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts even when called on the main thread, so the task runs later, never inline.
        mMainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable) {
        // A delay of 0 still queues the task behind the ones already waiting on the worker thread.
        post(runnable, 0);
    }

    /**
     * Runs the task on the SDK's one background thread.
     */
    public synchronized void post(Runnable runnable, long delayMillis) {
        // The method is synchronized, so two first calls cannot each start a thread; tasks then
        // run one at a time on that single thread.
        if (mWorkHandler == null) {
            HandlerThread thread = new HandlerThread("zeus-work");
            // Started before getLooper, which waits until the thread's looper exists.
            thread.start();
            mWorkHandler = new Handler(thread.getLooper());
        }
        mWorkHandler.postDelayed(runnable, delayMillis);
    }

    public boolean isOfflineGame() {
        // These settings are read from ParamsUtils on every call, under the names shown.
        return ParamsUtils.getBoolean("OfflineGame");
    }

    public String getGamePrivateKey() {
        return ParamsUtils.getString("GamePrivateKey");
    }

    public String getNotifyUrl() {
        return ParamsUtils.getString("NotifyUrl");
    }

    public boolean isDebugMode() {
        return ParamsUtils.getBoolean("DebugMode");
    }

    public boolean isLandscapeGame() {
        return ParamsUtils.getBoolean("Landscape");
    }

    public String getUserSourceId() {
        // Player values are kept in ZeusCache; a user source id never saved reads as an empty
        // string.
        return ZeusCache.getInstance().getString(KEY_USER_SOURCE_ID);
    }

    public void saveUserSourceId(String userSourceId) {
        ZeusCache.getInstance().saveString(KEY_USER_SOURCE_ID, userSourceId);
    }

    public void setRealNameCertification(boolean certified) {
        ZeusCache.getInstance().saveBoolean(KEY_REAL_NAME_CERTIFICATION, certified);
    }

    public void setPlayerAge(int age) {
        ZeusCache.getInstance().saveInt(KEY_PLAYER_AGE, age);
    }

    /**
     * The device's IMEI when the platform gives it to this app, else "".
     */
    @SuppressWarnings("deprecation")
    public String getIID() {
        try {
            // Without READ_PHONE_STATE the device id is not asked for and an empty string is
            // returned.
            if (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            // Any exception thrown while asking is logged and the method falls through to an empty
            // string.
            LogUtils.w(TAG, "[getIID] " + e);
        }
        return "";
    }

    /**
     * The OAID comes from the vendor's identifier service, which Android itself does not give.
     */
    public String getOID() {
        return "";
    }
}
