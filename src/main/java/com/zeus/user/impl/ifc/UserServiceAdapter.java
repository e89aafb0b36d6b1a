/*
 * Subclasses override just the calls their channel offers. An unoverridden call never invokes the
 * listener passed to it, so callers of login, gameRecommend or realNameCertification get no
 * answer, and isSupportMethod reports false for every name until overridden.
 */
package com.zeus.user.impl.ifc;

import android.content.Context;

import com.zeus.user.api.entity.ExtraPlayerInfo;

/**
 * Base of a channel's account plugin; each method does nothing by default.
 */
public class UserServiceAdapter {

    public void init(Context context) {
    }

    public void login(OnChannelLoginListener callback) {
    }

    public void gameForum() {
    }

    public void gameRecommend(OnGameRecommendCallback callback) {
    }

    public void leisureGameSubject() {
    }

    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void realNameCertification(OnChannelRealNameCertificationListener listener) {
    }

    public void exit() {
    }
}
