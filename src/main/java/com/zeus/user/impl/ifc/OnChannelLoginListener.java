/*
 * Told whether a channel login gave an account or failed with a code and message.
 */
package com.zeus.user.impl.ifc;

import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

public interface OnChannelLoginListener {

    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
