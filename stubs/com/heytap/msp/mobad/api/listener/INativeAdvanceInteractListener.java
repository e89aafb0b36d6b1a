// Stand-in for the ad SDK: a bound native ad's impression, clicks and errors.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();

    void onShow();

    void onError(int code, String msg);
}
