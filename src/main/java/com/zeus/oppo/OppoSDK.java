/*
 * Adapts the OPPO GameCenterSDK to the Zeus platform for initialization, account login, real-name
 * age checks, payment, player-data reporting and the OPPO forum, recommendation and exit screens.
 * A single instance keeps state flags that the activity lifecycle listener, the OPPO callbacks and
 * delayed main-thread runnables all read and write. Login goes login, then loginOppo after 500 ms,
 * then startLogin and doLogin, then getToken after 500 ms, an optional dye call, and finally
 * onGetTokenSuccess, which notifies the listener and starts the real-name check. Failures end in
 * retryLogin's dialog unless an earlier success is cached. initSDK must run first: a login
 * requested before init or while paused is held in mToLogin and replayed on init or on the next
 * resume.
 */
package com.zeus.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.ui.dialog.ZeusDefaultDialog;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.oppo.dye.DyeType;
import com.zeus.oppo.dye.OppoDyeManager;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.OnGameRecommendCallback;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance owns all login, payment and certification state, so listeners passed to one
 * call stay stored in fields until a later outcome consumes them.
 */
public class OppoSDK {

    private static final String TAG = OppoSDK.class.getName();
    private static OppoSDK sInstance;
    private static final String PAY_PLATFORM = "oppo";
    /**
     * Key in ZeusCache that is set true after a login succeeds and is never cleared here; while it
     * is true, a failed doLogin is reported to the listener instead of opening the login dialog.
     */
    private static final String OPPO_LOGIN_SUCCESS = "cache_oppo_login_success";

    private String mAppId;
    private String mAppSecret;
    private String mGamePrivateKey;
    /**
     * Read from the "Oppo_dye_api" parameter; together with an empty user source id it decides
     * whether OppoDyeManager is called after the token fetch and after a payment.
     */
    private boolean mDyeApi;

    /**
     * Starts true but is overwritten from ZeusSDK in parseSDKParams; pay uses it to choose
     * doSinglePay or doPay.
     */
    private boolean mIsOfflineGame = true;
    /**
     * Set only in initOppoSDK right after GameCenterSDK.init; most public calls do nothing, or
     * fail the payment, until it is true.
     */
    private boolean mInit = false;
    /**
     * True from the moment login accepts a request until a success or final failure is handled;
     * while it is true, further login calls are dropped, and failure handlers use it so each
     * attempt is handled once.
     */
    private boolean mLogining = false;
    /**
     * Records that the post-login real-name check was due while paused, so that onResume runs it.
     */
    private boolean mDoGetVerifiedInfo;
    /**
     * Deferred-login flag set when login is called before init or while paused; consumed by
     * initOppoSDK or onResume.
     */
    private boolean mToLogin;
    private OnChannelLoginListener mLoginListener;
    private OnChannelRealNameCertificationListener mRealNameCertificationListener;
    /**
     * Starts true so a login before the first onResume is not deferred; the lifecycle listener
     * keeps it in step with the activity.
     */
    private boolean mOnResume = true;
    /**
     * Only the first doLogin failure in the process's life is retried silently; nothing sets this
     * back to true, so every later failure is handled at once.
     */
    private boolean mFirstLoginFailed = true;
    /**
     * Set after a successful token fetch and never cleared here; it stops onResume from restarting
     * doLogin afterwards.
     */
    private boolean mHasLogin;
    /**
     * Filled from doGetTokenAndSsoid; the ssoid is also used as the channel user id and in both
     * dye calls.
     */
    private String mToken;
    private String mSsoid;
    /**
     * Holds one pay listener at a time; each outcome calls it once and clears it, so a second pay
     * started before the first returns replaces it.
     */
    private OnChannelPayListener mOnPayListener;
    /**
     * Built lazily on the first retryLogin with an activity and reused for every later prompt.
     */
    private ZeusDefaultDialog mZeusDefaultDialog;
    private GameRecommendCallback mGameRecommendCallback;

    private OppoSDK() {
    }

    /**
     * Lazily creates the instance without locking; every later call returns that same object.
     */
    public static OppoSDK getInstance() {
        if (sInstance == null) {
            sInstance = new OppoSDK();
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void initSDK(final Context context) {
        // After the first successful init this is a no-op. Parameters are parsed first because
        // initOppoSDK passes mAppSecret to the OPPO SDK.
        if (!mInit) {
            LogUtils.i(TAG, "[oppo plugin init] v4.0.7");
            parseSDKParams();
            initOppoSDK(context);
        }
    }

    private void parseSDKParams() {
        mAppId = ParamsUtils.getString("Oppo_AppID");
        mAppSecret = ParamsUtils.getString("Oppo_AppSecret");
        mDyeApi = ParamsUtils.getBoolean("Oppo_dye_api");
        mIsOfflineGame = ZeusSDK.getInstance().isOfflineGame();
        mGamePrivateKey = ZeusSDK.getInstance().getGamePrivateKey();
    }

    private void initOppoSDK(final Context context) {
        // The success entry is logged before GameCenterSDK.init itself runs.
        DebugLogManager.log(LogType.PAY_PLAT, LogResult.OK, getPayPlatform() + "初始化成功");
        LogUtils.d(TAG, "[oppo sdk init] ");
        // Only the app secret and context are handed to the OPPO SDK here.
        GameCenterSDK.init(mAppSecret, context);
        mInit = true;

        // Replays a login that was requested before init, using the listener stored at that time.
        if (mToLogin) {
            mToLogin = false;
            login(mLoginListener);
        }

        // Registered on each init. On resume it replays a deferred login and a deferred real-name
        // check. If a login is still marked in progress, doLogin is restarted after 3 s, but only
        // if at that moment no login has succeeded, a game activity is showing and the activity is
        // still resumed. This covers a doLogin that never started because no activity was
        // available.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                mOnResume = true;
                if (mToLogin) {
                    mToLogin = false;
                    login(mLoginListener);
                }
                if (mDoGetVerifiedInfo) {
                    mDoGetVerifiedInfo = false;
                    realNameCertification(mRealNameCertificationListener);
                }
                if (mLogining) {
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags are checked again inside the runnable because a pause or a
                            // finished login during the 3 s delay must cancel the restart.
                            if (mLogining && !mHasLogin && AppUtils.isGameActivity() && mOnResume) {
                                startLogin();
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onPause() {
                // Clearing this makes later login calls defer until resume, and sends the
                // post-login certification check into mDoGetVerifiedInfo.
                mOnResume = false;
            }
        });
    }


    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * Builds the channel extra info, for example token "abc" and ssoid "42" give
     * {"token":"abc","ssoid":"42"}; an exception is only logged and whatever was already put is
     * returned.
     */
    private String encodeLoginResult(String token, String ssoid) {
        JSONObject resultMap = new JSONObject();
        try {
            resultMap.put("token", token);
            resultMap.put("ssoid", ssoid);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return resultMap.toString();
    }

    /**
     * 登录
     */
    public void login(OnChannelLoginListener listener) {
        // A null listener keeps the stored one, which lets the retry dialog and the deferred paths
        // call login(mLoginListener) without losing the caller.
        if (listener != null) {
            mLoginListener = listener;
        }
        // Checks run in this order: not initialized or paused defers the request; an attempt
        // already running drops it, though a non-null listener has already replaced the stored
        // one.
        if (!mInit) {
            LogUtils.w(TAG, "[login delay] oppo sdk is not init");
            mToLogin = true;
            return;
        }
        if (!mOnResume) {
            LogUtils.w(TAG, "[login delay] onPause");
            mToLogin = true;
            return;
        }
        if (mLogining) {
            LogUtils.w(TAG, "[logining...] ");
            return;
        }
        // Set before the 500 ms delay so a second call inside that window is dropped rather than
        // starting a parallel doLogin.
        mLogining = true;
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loginOppo();
            }
        }, 500);
    }

    /**
     * Sends the channel_login_start event once per accepted login; the 1 s retry and the resume
     * restart call startLogin directly and skip it.
     */
    private void loginOppo() {
        LogUtils.d(TAG, "[start login oppo...] ");
        LoginEvent analyticsParameter = new LoginEvent();
        analyticsParameter.setUserId("");
        analyticsParameter.setEvent("channel_login_start");
        ChannelLoginAnalytics.loginAnalytics(analyticsParameter);
        startLogin();
    }

    private void startLogin() {
        // Without a current activity nothing is requested and mLogining stays true, so only the 3
        // s resume check can start doLogin again.
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d(TAG, "[login oppo success] " + result);
                    // The token is fetched 500 ms after doLogin reports success, on the main
                    // thread.
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getToken();
                        }
                    }, 500);
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    String failedMsg = "[login oppo failed] code=" + resultCode + ",msg=" + resultMsg;
                    LogUtils.e(TAG, failedMsg);
                    // The first failure schedules another doLogin after 1 s and leaves mLogining
                    // true, so no failure event or dialog appears for it.
                    if (mFirstLoginFailed) {
                        mFirstLoginFailed = false;
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                startLogin();
                            }
                        }, 1000);
                    } else {
                        // Later failures are handled only while an attempt is marked in progress,
                        // which clears it so duplicate callbacks do nothing.
                        if (mLogining) {
                            mLogining = false;
                            LoginEvent analyticsParameter = new LoginEvent();
                            analyticsParameter.setUserId("");
                            analyticsParameter.setEvent("channel_login_return_failed");
                            analyticsParameter.setDetail(failedMsg);
                            ChannelLoginAnalytics.loginAnalytics(analyticsParameter);

                            // With a cached earlier success, the listener gets code 301 with the
                            // OPPO code and message and is then dropped. Otherwise the player is
                            // pushed to log in through retryLogin.
                            if (ZeusCache.getInstance().getBoolean(OPPO_LOGIN_SUCCESS)) {
                                if (mLoginListener != null) {
                                    mLoginListener.onLoginFailed(301, "code=" + resultCode + ",msg=" + resultMsg);
                                    mLoginListener = null;
                                }
                            } else {
                                retryLogin();
                            }
                        }
                    }
                }
            });
        }
    }

    private void getToken() {
        // On success the JSON must contain both "token" and "ssoid"; if parsing throws, the fields
        // keep whatever they held before, which is null on a first login.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtils.d(TAG, "[get token success] ");
                    JSONObject json = new JSONObject(result);
                    mToken = json.getString("token");
                    mSsoid = json.getString("ssoid");
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception", e);
                }
                if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mSsoid)) {
                    // The login dye runs only when no user source id is saved and the dye API is
                    // enabled; a successful dye saves its data as the source id, so later logins
                    // skip it. Either outcome continues to onGetTokenSuccess, and a failure also
                    // calls OppoDyeManager.dyeTask with the same arguments.
                    if (TextUtils.isEmpty(ZeusSDK.getInstance().getUserSourceId()) && mDyeApi) {
                        OppoDyeManager.dye(DyeType.LOGIN, mSsoid, null, mAppSecret, mGamePrivateKey, new OppoDyeManager.OnDyeListener() {
                            @Override
                            public void onDyeSuccess(String data) {
                                LogUtils.d(TAG, "[onDyeSuccess] " + data);
                                ZeusSDK.getInstance().saveUserSourceId(data);
                                onGetTokenSuccess();
                            }

                            @Override
                            public void onDyeFailed(int errorCode, String errorMsg) {
                                LogUtils.e(TAG, "[onDyeFailed] code=" + errorCode + ", msg=" + errorMsg);
                                onGetTokenSuccess();
                                OppoDyeManager.dyeTask(DyeType.LOGIN, mSsoid, null, mAppSecret, mGamePrivateKey);
                            }
                        });
                    } else {
                        onGetTokenSuccess();
                    }
                } else {
                    // An empty token or ssoid is treated as a failed login and always opens the
                    // retry dialog, even when an earlier success is cached.
                    if (mLogining) {
                        mLogining = false;
                        LoginEvent analyticsParameter = new LoginEvent();
                        analyticsParameter.setUserId("");
                        analyticsParameter.setEvent("channel_login_return_failed");
                        analyticsParameter.setDetail("oppo用户信息为空");
                        ChannelLoginAnalytics.loginAnalytics(analyticsParameter);
                        retryLogin();
                    }
                }
            }

            @Override
            public void onFailure(final String resultMsg, int resultCode) {
                String failedMsg = "[get token failed] code=" + resultCode + ",msg=" + resultMsg;
                LogUtils.e(TAG, failedMsg);
                // A failed token fetch also always goes to retryLogin, unlike a doLogin failure
                // after a cached success.
                if (mLogining) {
                    mLogining = false;
                    LoginEvent analyticsParameter = new LoginEvent();
                    analyticsParameter.setUserId("");
                    analyticsParameter.setEvent("channel_login_return_failed");
                    analyticsParameter.setDetail(failedMsg);
                    ChannelLoginAnalytics.loginAnalytics(analyticsParameter);
                    retryLogin();
                }
            }
        });
    }

    /**
     * The success event is sent only if an attempt was marked in progress, but the listener is
     * notified whenever one is stored, with the ssoid as user id, an empty user name and the token
     * JSON as extra info.
     */
    private void onGetTokenSuccess() {
        final String loginResult = encodeLoginResult(mToken, mSsoid);
        if (mLogining) {
            mLogining = false;
            LoginEvent analyticsParameter = new LoginEvent();
            analyticsParameter.setUserId("");
            analyticsParameter.setEvent("channel_login_return_success");
            ChannelLoginAnalytics.loginAnalytics(analyticsParameter);
        }

        if (mLoginListener != null) {
            ChannelUserInfo userInfo = new ChannelUserInfo();
            userInfo.setChannelName(PAY_PLATFORM);
            userInfo.setChannelUserId(mSsoid);
            userInfo.setChannelUserName("");
            userInfo.setChannelExtraInfo(loginResult);

            mLoginListener.onLoginSuccess(userInfo);
            mLoginListener = null;
        }
        // Marks the login done and caches it, runs the update query, and 500 ms later starts the
        // real-name check with the stored listener, or defers it to the next resume if the
        // activity is paused.
        mHasLogin = true;
        ZeusCache.getInstance().saveBoolean(OPPO_LOGIN_SUCCESS, true);
        appUpdate();
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mOnResume) {
                    realNameCertification(mRealNameCertificationListener);
                } else {
                    mDoGetVerifiedInfo = true;
                }
            }
        }, 500);
    }

    /**
     * After 500 ms it shows a toast and the modal login dialog; both the confirm and the close
     * button clear mLogining and call login again after 500 ms, so closing the dialog still leads
     * to a new OPPO login. Without an activity it calls login directly instead.
     */
    private void retryLogin() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("进入游戏前请先登录OPPO账号噢~");
                Activity activity = ZeusPlatform.getInstance().getActivity();
                if (activity != null) {
                    if (mZeusDefaultDialog == null) {
                        mZeusDefaultDialog = new ZeusDefaultDialog.Builder(activity)
                                .isShowClose(true)
                                .setCancelable(false)
                                .setTitle("提示")
                                .setMessage("亲爱的玩家，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，进入游戏前，需要登录OPPO账号，如果您的OPPO账号还未完成实名认证，则还需要填写身份信息完成实名认证后，才能继续游戏。")
                                .setConfirmButton("登录OPPO账号", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLogining = false;
                                                login(mLoginListener);
                                            }
                                        }, 500);
                                    }
                                }).setCloseButtonListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLogining = false;
                                                login(mLoginListener);
                                            }
                                        }, 500);
                                    }
                                }).build();
                    }
                    // The shared dialog is shown only if it is not already visible, so repeated
                    // failures do not stack prompts.
                    if (mZeusDefaultDialog != null) {
                        if (!mZeusDefaultDialog.isShowing()) {
                            mZeusDefaultDialog.show();
                        }
                    }
                } else {
                    mLogining = false;
                    login(mLoginListener);
                }
            }
        }, 500);
    }

    /**
     * Queries the newest version code after login; both results are only logged and nothing else
     * acts on them.
     */
    private void appUpdate() {
        GameCenterSDK.getInstance().getNewestVersionCode(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.d(TAG, "[getNewestVersionCode onSuccess] " + resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.w(TAG, "[getNewestVersionCode onFailure] " + resultMsg);
            }
        });
    }

    /**
     * OPPO社区
     */
    public void gameForum() {
        // Opens nothing itself; the forum URL result is only logged, and before init the call is
        // ignored.
        if (mInit) {
            GameCenterSDK.getInstance().doGetForumUrl(new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    LogUtils.d(TAG, "[gameForum onSuccess] " + resultMsg);
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    LogUtils.d(TAG, "[gameForum onFailure] " + resultMsg);
                }
            });
        }
    }

    /**
     * OPPO游戏推荐
     */
    public void gameRecommend(OnGameRecommendCallback callback) {
        // One callback object is reused, and the caller's callback is swapped in each time, even
        // before init, when no jump happens.
        if (mGameRecommendCallback == null) {
            mGameRecommendCallback = new GameRecommendCallback();
        }
        mGameRecommendCallback.setGameRecommendCallback(callback);
        if (mInit) {
            GameCenterSDK.getInstance().jumpGameRecommend(null, null, mGameRecommendCallback);
        }
    }

    /**
     * Bridges the OPPO recommendation result to the game's OnGameRecommendCallback, which is
     * stored in a field and can be replaced between calls.
     */
    private class GameRecommendCallback implements ApiCallback {

        private OnGameRecommendCallback mCallback;

        public void setGameRecommendCallback(final OnGameRecommendCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(String resultMsg) {
            LogUtils.d(TAG, "[GameRecommendCallback onSuccess] " + resultMsg);
            if (!TextUtils.isEmpty(resultMsg)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String code = jsonObject.getString("code");
                    jsonObject.getString("downloadPkgName");
                    if ("1001".equals(code)) {
                        final String orderId = jsonObject.getString("orderId");
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.onRecommendReward();
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(orderId)) {
                            GameCenterSDK.getInstance().doUploadGameRecommendAward(orderId, new ApiCallback() {
                                @Override
                                public void onSuccess(String resultMsg) {

                                }

                                @Override
                                public void onFailure(String resultMsg, int resultCode) {

                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onFailure(String resultMsg, int resultCode) {
            LogUtils.e(TAG, "[GameRecommendCallback onFailure] code=" + resultCode + ",msg=" + resultMsg);
        }

    }

    /**
     * 休闲游戏专题
     */
    public void leisureGameSubject() {
        // Ignored before init; no result is reported back.
        if (mInit) {
            GameCenterSDK.getInstance().jumpLeisureSubject();
        }
    }

    /**
     * 上报角色信息
     */
    public void submitPlayerInfo(final ExtraPlayerInfo playerInfo) {
        // Reports are skipped, with only a log line, when the info is null or the role id, server
        // name, role name or role level is empty.
        if (playerInfo == null) {
            LogUtils.e(TAG, "[submitPlayerInfo] playerInfo is null.");
            return;
        }
        LogUtils.d(TAG, "[submitPlayerInfo] " + playerInfo);
        if (TextUtils.isEmpty(playerInfo.getRoleId()) || TextUtils.isEmpty(playerInfo.getServerName()) || TextUtils.isEmpty(playerInfo.getRoleName()) || TextUtils.isEmpty(playerInfo.getRoleLevel())) {
            LogUtils.e(TAG, "[Server ,role or level is null. It doesn't send] ");
            return;
        }
        // The digits-only rule keeps signs and letters away from parseInt below, though a value
        // beyond int range, such as "3000000000", still makes parseInt throw.
        if (!playerInfo.getRoleLevel().matches("[0-9]+")) {
            LogUtils.e(TAG, "[Role level only contain number of 0-9] ");
            return;
        }
        // Only types 2, 3 and 4 are reported; any other type passes validation and is then dropped
        // silently.
        if (playerInfo.getType() == 2
                || playerInfo.getType() == 3
                || playerInfo.getType() == 4) {
            // Extra info is copied entry by entry into a Map<String, Object>; a null or empty map
            // leaves extraData null.
            Map<String, Object> extraData = null;
            Map<String, Integer> dataMap = playerInfo.getExtraInfo();
            if (dataMap != null && dataMap.size() > 0) {
                extraData = new HashMap<>();
                for (Map.Entry<String, Integer> entry : dataMap.entrySet()) {
                    extraData.put(entry.getKey(), entry.getValue());
                }
            }
            ReportUserGameInfoParam reportInfo = new ReportUserGameInfoParam(playerInfo.getRoleId(),
                    playerInfo.getRoleName(), Integer.parseInt(playerInfo.getRoleLevel()), playerInfo.getServerId(),
                    playerInfo.getServerName(), "default", extraData);
            // The parameter object is built even before init, but it is sent only once the SDK is
            // initialized; both results are only logged.
            if (mInit) {
                GameCenterSDK.getInstance().doReportUserGameInfoData(reportInfo, new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        LogUtils.d(TAG, "[doReportUserGameInfoData onSuccess] " + resultMsg);
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        LogUtils.d(TAG, "[doReportUserGameInfoData onFailure] code=" + resultCode + ",msg=" + resultMsg);
                    }
                });
            }
        }
    }

    /**
     * 实名认证
     */
    public void realNameCertification(OnChannelRealNameCertificationListener listener) {
        // A null listener keeps the stored one; onGetTokenSuccess depends on this when it passes
        // the stored listener, which may be null.
        if (listener != null) {
            mRealNameCertificationListener = listener;
        }
        doGetVerifiedInfo();
    }

    /**
     * Does nothing before init, leaving any stored listener for a later call.
     */
    private void doGetVerifiedInfo() {
        if (mInit) {
            GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
                @Override
                public void onSuccess(final String resultMsg) {
                    LogUtils.d(TAG, "[doGetVerifiedInfo onSuccess] " + resultMsg);

                    // Certification is marked true before the age is parsed. A result of "18"
                    // stores age 18 and passes 18 to the listener; "0" or a negative number is
                    // passed on but not stored. A non-numeric result throws, so the listener is
                    // neither called nor cleared.
                    ZeusSDK.getInstance().setRealNameCertification(true);
                    try {
                        int age = Integer.parseInt(resultMsg);
                        if (age > 0) {
                            ZeusSDK.getInstance().setPlayerAge(age);
                        }
                        if (mRealNameCertificationListener != null) {
                            mRealNameCertificationListener.onCertificationSuccess(age);
                            mRealNameCertificationListener = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(final String resultMsg, final int resultCode) {
                    LogUtils.e(TAG, "[doGetVerifiedInfo onFailure] resultMsg=" + resultMsg
                            + ",resultCode=" + resultCode);
                    // On failure the stored listener is told once and cleared; the certification
                    // flag and age are left unchanged.
                    if (mRealNameCertificationListener != null) {
                        mRealNameCertificationListener.onCertificationFailed();
                        mRealNameCertificationListener = null;
                    }
                }
            });
        }
    }

    /**
     * 退出游戏
     */
    public void sdkExit() {
        // Shows the OPPO exit flow; the app exits only if OPPO calls exitGame, and an exception
        // there is only logged. Before init nothing happens.
        if (mInit) {
            GameCenterSDK.getInstance().onExit(ZeusPlatform.getInstance().getActivity(), new GameExitCallback() {
                @Override
                public void exitGame() {
                    try {
                        AppUtils.exitApp();
                    } catch (Exception e) {
                        LogUtils.w(TAG, "Exception:" + e);
                    }
                }
            });
        }
    }

    /**
     * 支付
     */
    public void pay(final PayInfo payInfo, OnChannelPayListener listener) {
        // Before init the listener gets code 12003 at once and is not stored.
        if (!mInit) {
            if (listener != null) {
                listener.onPayFailed(12003, "oppo SDK未初始化");
            }
            return;
        }

        String notifyUrl = ZeusSDK.getInstance().getNotifyUrl();
        LogUtils.d(TAG, "[The notifyUrl is] " + notifyUrl);
        // The OPPO order carries the Zeus order id, the developer payload and the price unchanged
        // from the pay params, plus the notify URL from ZeusSDK as its callback URL.
        String orderId = payInfo.getZeusOrderId();
        int price = payInfo.getPayParams().getPrice();
        com.nearme.game.sdk.common.model.biz.PayInfo pay = new com.nearme.game.sdk.common.model.biz.PayInfo(orderId, payInfo.getPayParams().getDeveloperPayload(), price);
        pay.setProductName(payInfo.getPayParams().getProductName());
        pay.setProductDesc(payInfo.getPayParams().getProductDesc());
        pay.setCallbackUrl(notifyUrl);
        // A null listener leaves the stored one in place, so the result then goes to a listener
        // from an earlier call, if any.
        if (listener != null) {
            mOnPayListener = listener;
        }
        // Offline games use doSinglePay and others doPay; each gets a new OppoPayCallback holding
        // this PayInfo.
        if (mIsOfflineGame) {
            GameCenterSDK.getInstance().doSinglePay(ZeusPlatform.getInstance().getActivity(), pay, new OppoPayCallback(payInfo));
        } else {
            GameCenterSDK.getInstance().doPay(ZeusPlatform.getInstance().getActivity(), pay, new OppoPayCallback(payInfo));

        }
    }

    /**
     * The OPPO success string becomes the channel order id, while the order id is the game's own
     * from the pay params. The listener is called once and cleared, but the success event is sent
     * even when no listener is stored.
     */
    private void onPaySuccess(PayInfo payInfo, String info) {
        if (mOnPayListener != null) {
            ChannelPayResult payResult = new ChannelPayResult();
            payResult.setOrderId(payInfo.getPayParams().getOrderId());
            payResult.setZeusOrderId(payInfo.getZeusOrderId());
            payResult.setChannelOrderId(info);
            payResult.setProductId(payInfo.getPayParams().getProductId());
            payResult.setProductName(payInfo.getPayParams().getProductName());
            payResult.setDeveloperPayload(payInfo.getPayParams().getDeveloperPayload());
            mOnPayListener.onPaySuccess(payResult);
            mOnPayListener = null;
        }
        payInfo.setChannelOrderId(info);
        ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_return_success", payInfo, null);
    }

    /**
     * Captures the PayInfo of one payment, while the listener it reports to is the shared
     * mOnPayListener field.
     */
    private class OppoPayCallback implements SinglePayCallback {
        private PayInfo mPayInfo;

        OppoPayCallback(PayInfo payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public void onSuccess(final String info) {
            LogUtils.d(TAG, "[oppo pay success] " + info);
            // The order dye uses the same condition as the login dye and passes the OPPO success
            // string. The payment is reported successful only after the dye call returns, whatever
            // its outcome.
            if (TextUtils.isEmpty(ZeusSDK.getInstance().getUserSourceId()) && mDyeApi) {
                OppoDyeManager.dye(DyeType.ORDER, mSsoid, info, mAppSecret, mGamePrivateKey, new OppoDyeManager.OnDyeListener() {
                    @Override
                    public void onDyeSuccess(String data) {
                        LogUtils.d(TAG, "[onDyeSuccess] " + data);
                        ZeusSDK.getInstance().saveUserSourceId(data);
                        onPaySuccess(mPayInfo, info);
                    }

                    @Override
                    public void onDyeFailed(int errorCode, String errorMsg) {
                        LogUtils.e(TAG, "[onDyeFailed] code=" + errorCode + ", msg=" + errorMsg);
                        onPaySuccess(mPayInfo, info);
                    }
                });
            } else {
                onPaySuccess(mPayInfo, info);
            }
        }

        @Override
        public void onFailure(final String resultMsg, int resultCode) {
            LogUtils.e(TAG, "[oppo pay failed] code=" + resultCode + ",msg=" + resultMsg);
            // Packs the OPPO result, for example code 1004 and msg "x", as
            // {"code":1004,"msg":"x"}; if building it fails the message stays null.
            String errorMsg = null;
            try {
                JSONObject errorJson = new JSONObject();
                errorJson.put("code", resultCode);
                errorJson.put("msg", resultMsg);
                errorMsg = errorJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Code 1004 goes to onPayCancel and the cancel event; every other code is reported to
            // the listener as failure 12003 with the JSON as message, plus the failed event.
            if (1004 == resultCode) {
                // 支付被取消
                if (mOnPayListener != null) {
                    mOnPayListener.onPayCancel();
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_cancel", mPayInfo, errorMsg);
            } else {
                // 支付失败
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, errorMsg);
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", mPayInfo, errorMsg);
            }
        }

        @Override
        public void onCallCarrierPay(com.nearme.game.sdk.common.model.biz.PayInfo payInfo, boolean b) {

        }
    }
}
