// Stand-in for the ad service's load callback (response and data), called back from the service in the other app.
package com.ixtavio.mobad.core;

import android.os.RemoteException;

public interface IAdCallbackV2 {
    void onSuccess(AdResponse response, AdData data, boolean update) throws RemoteException;

    void onFail(int code, String msg, boolean update) throws RemoteException;

    abstract class Stub implements IAdCallbackV2 {
    }
}
