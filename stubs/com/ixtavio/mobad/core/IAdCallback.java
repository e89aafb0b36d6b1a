// Stand-in for the ad service's load callback (one response), called back from the service in the other app.
package com.ixtavio.mobad.core;

import android.os.RemoteException;

public interface IAdCallback {
    void onSuccess(AdResponse response, boolean update) throws RemoteException;

    void onFail(int code, String msg, boolean update) throws RemoteException;

    abstract class Stub implements IAdCallback {
    }
}
