// Stand-in for the ad service's answer to one load: request id, code, message, ad count, time, type.
package com.ixtavio.mobad.core;

public class AdResponse {
    private final String mRequestId;
    private final int mCode;
    private final String mMessage;
    private final int mAdCount;
    private final long mTimestamp;
    private final int mType;

    public AdResponse(String requestId, int code, String message, int adCount, long timestamp, int type) {
        mRequestId = requestId;
        mCode = code;
        mMessage = message;
        mAdCount = adCount;
        mTimestamp = timestamp;
        mType = type;
    }

    public String getRequestId() {
        return mRequestId;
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

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getType() {
        return mType;
    }
}
