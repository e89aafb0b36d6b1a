/*
 * Maps the channel user service onto the OppoSDK singleton, passing each call on unchanged.
 * isSupportMethod tells callers which operations this channel reports as available. The channel
 * SDK is started from onPrivacyPolicyAgree, which init calls directly only when the policy is
 * already agreed and the code runs in the main process.
 */
package com.zeus.oppo;

import android.content.Context;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.OnGameRecommendCallback;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class OppoUserService extends UserServiceAdapter implements PrivatePolicyCallback {

    /**
     * Names checked by isSupportMethod; any name not in this array reports false.
     */
    private String[] supportedMethods = new String[]{

            "login",
            "userAuth",
            "submitExtraData",
            "exit",
            "realNameCertification"
    };

    @Override
    public void init(Context context) {
        // If either check fails, nothing is started here, and OppoSDK stays uninitialized until
        // onPrivacyPolicyAgree runs.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy() && AppUtils.isMainProcess(context)) {
            onPrivacyPolicyAgree();
        }
    }

    @Override
    public void onPrivacyPolicyAgree() {
        Context activity = ZeusPlatform.getInstance().getActivity();
        // Uses the current activity when there is one and falls back to the SDK context when none
        // is set.
        OppoSDK.getInstance().initSDK(activity == null ? ZeusSDK.getInstance().getContext() : activity);
    }

    @Override
    public void login(OnChannelLoginListener callback) {
        OppoSDK.getInstance().login(callback);
    }

    @Override
    public void gameForum() {
        OppoSDK.getInstance().gameForum();
    }

    @Override
    public void gameRecommend(OnGameRecommendCallback callback) {
        OppoSDK.getInstance().gameRecommend(callback);
    }

    @Override
    public void leisureGameSubject() {
        OppoSDK.getInstance().leisureGameSubject();
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
        OppoSDK.getInstance().submitPlayerInfo(playerInfo);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Exit is reported unsupported only when the GameOrApp parameter is exactly "false"; any
        // other value, including a missing one, falls through to the array check.
        if ("exit".equals(methodName)) {
            String gameOrApp = ParamsUtils.getString("GameOrApp");
            if ("false".equals(gameOrApp)) {
                return false;
            }
        }

        return StringUtils.contain(supportedMethods, methodName);
    }

    @Override
    public void realNameCertification(OnChannelRealNameCertificationListener listener) {
        OppoSDK.getInstance().realNameCertification(listener);
    }

    @Override
    public void exit() {
        OppoSDK.getInstance().sdkExit();
    }
}
