// Stand-in for the game-centre SDK's entry point (outside code: sign-in, real-name, reports,
// community pages, billing). It answers only what a test has put in: the signed-in account, the
// verified age, the recommendation result and the billing outcome; every call is recorded.
package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameCenterSDK {

    /**
     * Failure code of a call the test gave no answer for (no account, no age, unpaid).
     */
    public static final int CODE_FAILED = -1;
    public static final int CODE_PAY_CANCEL = 1004;

    private static GameCenterSDK sInstance;
    private static String sAppSecret;
    private static String sToken;
    private static String sSsoid;
    private static Integer sVerifiedAge;
    private static String sRecommendResult;
    private static String sPaidOrderInfo;
    private static boolean sPayCancelled;
    private static ReportUserGameInfoParam sLastReport;
    private static PayInfo sLastPay;
    private static final List<String> sCalls = new ArrayList<>();

    public static void init(String appSecret, Context context) {
        sAppSecret = appSecret;
        sCalls.add("init");
    }

    public static GameCenterSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GameCenterSDK();
        }
        return sInstance;
    }

    // ---- what a test puts in and reads back ----

    /**
     * Back to a device with nothing set: no account, no age, unpaid, nothing recorded.
     */
    public static void reset() {
        sAppSecret = null;
        signIn(null, null);
        sVerifiedAge = null;
        sRecommendResult = null;
        sPaidOrderInfo = null;
        sPayCancelled = false;
        sLastReport = null;
        sLastPay = null;
        sCalls.clear();
    }

    /**
     * The account that logs in; null signs out.
     */
    public static void signIn(String token, String ssoid) {
        sToken = token;
        sSsoid = ssoid;
    }

    /**
     * The age real-name verification answers; null makes it fail.
     */
    public static void setVerifiedAge(Integer age) {
        sVerifiedAge = age;
    }

    /**
     * The result a game recommendation page hands back; null makes it fail.
     */
    public static void setRecommendResult(String result) {
        sRecommendResult = result;
    }

    /**
     * The next payments are paid, with this order info.
     */
    public static void setPaid(String orderInfo) {
        sPaidOrderInfo = orderInfo;
        sPayCancelled = false;
    }

    /**
     * The next payments are cancelled by the player.
     */
    public static void setPayCancelled() {
        sPaidOrderInfo = null;
        sPayCancelled = true;
    }

    public static String getAppSecret() {
        return sAppSecret;
    }

    /**
     * The calls made, in order, e.g. "doLogin" or "doUploadGameRecommendAward o1".
     */
    public static List<String> getCalls() {
        return sCalls;
    }

    public static ReportUserGameInfoParam getLastReport() {
        return sLastReport;
    }

    public static PayInfo getLastPay() {
        return sLastPay;
    }

    // ---- the SDK's own calls ----

    public void doLogin(Context context, ApiCallback callback) {
        sCalls.add("doLogin");
        if (sSsoid != null) {
            callback.onSuccess("login ok");
        } else {
            callback.onFailure("no account signed in", CODE_FAILED);
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        sCalls.add("doGetTokenAndSsoid");
        if (sSsoid == null) {
            callback.onFailure("no account signed in", CODE_FAILED);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", sToken).put("ssoid", sSsoid).toString());
        } catch (JSONException e) {
            callback.onFailure(String.valueOf(e), CODE_FAILED);
        }
    }

    public void getNewestVersionCode(ApiCallback callback) {
        sCalls.add("getNewestVersionCode");
    }

    public void doGetForumUrl(ApiCallback callback) {
        sCalls.add("doGetForumUrl");
    }

    public void jumpGameRecommend(Context context, String extra, ApiCallback callback) {
        sCalls.add("jumpGameRecommend");
        if (sRecommendResult != null) {
            callback.onSuccess(sRecommendResult);
        } else {
            callback.onFailure("no recommendation", CODE_FAILED);
        }
    }

    public void doUploadGameRecommendAward(String orderId, ApiCallback callback) {
        sCalls.add("doUploadGameRecommendAward " + orderId);
    }

    public void jumpLeisureSubject() {
        sCalls.add("jumpLeisureSubject");
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        sCalls.add("doReportUserGameInfoData");
        sLastReport = param;
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        sCalls.add("doGetVerifiedInfo");
        if (sVerifiedAge != null) {
            callback.onSuccess(String.valueOf(sVerifiedAge));
        } else {
            callback.onFailure("not verified", CODE_FAILED);
        }
    }

    /**
     * The player leaves at once: there is no exit page here.
     */
    public void onExit(Context context, GameExitCallback callback) {
        sCalls.add("onExit");
        callback.exitGame();
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        sCalls.add("doSinglePay");
        pay(payInfo, callback);
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        sCalls.add("doPay");
        pay(payInfo, callback);
    }

    private static void pay(PayInfo payInfo, ApiCallback callback) {
        sLastPay = payInfo;
        if (sPaidOrderInfo != null) {
            callback.onSuccess(sPaidOrderInfo);
        } else if (sPayCancelled) {
            callback.onFailure("cancelled", CODE_PAY_CANCEL);
        } else {
            callback.onFailure("unpaid", CODE_FAILED);
        }
    }
}
