package com.zeus.core.impl.base.net;

public interface RequestCallback {

    /**
     * @param resp the response body
     */
    void onSuccess(String resp);

    /**
     * @param code the HTTP status, or -1 when no answer came
     */
    void onFailed(int code, String msg);
}
