// Stand-in for the client of the ad service that runs in another app. It answers init and each
// load with what a test set (a response and data, a failure, or a BridgeException) and keeps what
// it was sent; with nothing set, init and loads throw IllegalStateException.
package com.ixtavio.mobad.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.ixtavio.process.bridge.client.BaseServiceClient;
import com.ixtavio.process.bridge.filter.ServerFilter;
import com.ixtavio.process.bridge.provider.BridgeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServiceClient extends BaseServiceClient {
    private final Context mContext;
    private final Bundle mConfig;
    private ServerFilter mServerFilter;

    private volatile Integer mInitCode;
    private volatile BridgeException mInitError;
    private volatile int mInitCount;

    private volatile boolean mAnswered;
    private volatile BridgeException mLoadError;
    private volatile Integer mFailCode;
    private volatile String mFailMsg;
    private volatile boolean mUpdate;
    private volatile AdResponse mResponse;
    private volatile AdData mData;
    private volatile MultiAdResponse mMultiResponse;
    private volatile MultiAdData mMultiData;

    private final List<AdRequest> mRequests = Collections.synchronizedList(new ArrayList<AdRequest>());
    private final List<String> mDestroyed = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean mExited;

    public AdServiceClient(Context context, Bundle config) {
        mContext = context;
        mConfig = config;
    }

    public void setServerFilter(ServerFilter filter) {
        mServerFilter = filter;
    }

    public int init() throws BridgeException {
        mInitCount++;
        if (mInitError != null) {
            throw mInitError;
        }
        if (mInitCode == null) {
            throw new IllegalStateException("no init answer set");
        }
        return mInitCode;
    }

    public void loadAd(AdRequest req, IAdCallback callback) throws BridgeException {
        if (answer(req)) {
            try {
                callback.onSuccess(mResponse, mUpdate);
            } catch (RemoteException e) {
                throw new BridgeException(-1, String.valueOf(e));
            }
        } else {
            fail(callback::onFail);
        }
    }

    public void loadAdV2(AdRequest req, IAdCallbackV2 callback) throws BridgeException {
        if (answer(req)) {
            try {
                callback.onSuccess(mResponse, mData, mUpdate);
            } catch (RemoteException e) {
                throw new BridgeException(-1, String.valueOf(e));
            }
        } else {
            fail(callback::onFail);
        }
    }

    public void loadMultiAd(AdRequest req, IMultiAdCallback callback) throws BridgeException {
        if (answer(req)) {
            try {
                callback.onSuccess(mMultiResponse, mMultiData, mUpdate);
            } catch (RemoteException e) {
                throw new BridgeException(-1, String.valueOf(e));
            }
        } else {
            fail(callback::onFail);
        }
    }

    public void destroy(String viewClazzName) throws BridgeException {
        mDestroyed.add(viewClazzName);
    }

    public void exit() throws BridgeException {
        mExited = true;
    }

    /** Records the request; true when the set answer is a success, false for a failure. */
    private boolean answer(AdRequest req) throws BridgeException {
        mRequests.add(req);
        if (mLoadError != null) {
            throw mLoadError;
        }
        if (!mAnswered) {
            throw new IllegalStateException("no load answer set");
        }
        return mFailCode == null;
    }

    private void fail(FailCall call) throws BridgeException {
        try {
            call.onFail(mFailCode, mFailMsg, mUpdate);
        } catch (RemoteException e) {
            throw new BridgeException(-1, String.valueOf(e));
        }
    }

    private interface FailCall {
        void onFail(int code, String msg, boolean update) throws RemoteException;
    }

    // What a test sets.

    public void setInitResult(int code) {
        mInitError = null;
        mInitCode = code;
    }

    public void setInitError(BridgeException e) {
        mInitError = e;
    }

    public void setAnswer(AdResponse response, AdData data, boolean update) {
        setLoadAnswer(null, null, update);
        mResponse = response;
        mData = data;
    }

    public void setMultiAnswer(MultiAdResponse response, MultiAdData data, boolean update) {
        setLoadAnswer(null, null, update);
        mMultiResponse = response;
        mMultiData = data;
    }

    public void setFailure(int code, String msg, boolean update) {
        setLoadAnswer(code, msg, update);
    }

    public void setLoadError(BridgeException e) {
        mLoadError = e;
    }

    private void setLoadAnswer(Integer failCode, String failMsg, boolean update) {
        mLoadError = null;
        mFailCode = failCode;
        mFailMsg = failMsg;
        mUpdate = update;
        mAnswered = true;
    }

    // What a test reads.

    public int getInitCount() {
        return mInitCount;
    }

    public List<AdRequest> getRequests() {
        return mRequests;
    }

    public List<String> getDestroyed() {
        return mDestroyed;
    }

    public boolean isExited() {
        return mExited;
    }
}
