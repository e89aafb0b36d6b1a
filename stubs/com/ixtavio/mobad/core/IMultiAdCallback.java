// Stand-in for the ad service's load callback for several ads, called back from the service in the other app.
package com.ixtavio.mobad.core;

import android.os.RemoteException;

public interface IMultiAdCallback {
    void onSuccess(MultiAdResponse response, MultiAdData data, boolean update) throws RemoteException;

    void onFail(int code, String msg, boolean update) throws RemoteException;

    abstract class Stub implements IMultiAdCallback {
    }
}
