/*
 * Told how a channel payment ended: paid, failed with a code and message, or cancelled.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

public interface OnChannelPayListener {

    void onPaySuccess(ChannelPayResult payResult);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
