// Stand-in for the ad service's answer to a load of several ads: code, message, ad count.
package com.ixtavio.mobad.core;

public class MultiAdResponse {
    private final int mCode;
    private final String mMessage;
    private final int mAdCount;

    public MultiAdResponse(int code, String message, int adCount) {
        mCode = code;
        mMessage = message;
        mAdCount = adCount;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getAdCount() {
        return mAdCount;
    }
}
