// Stand-in for the process bridge's base client of a service in another app: it reports connect
// and disconnect to its listener when a test calls notifyConnected / notifyDisconnected.
package com.ixtavio.process.bridge.client;

import android.content.ComponentName;

public class BaseServiceClient {
    private volatile ServiceListener mServiceListener;
    private volatile boolean mClientDestroyed;

    public void setServiceListener(ServiceListener listener) {
        mServiceListener = listener;
    }

    public void destroyClient() {
        mClientDestroyed = true;
    }

    public boolean isClientDestroyed() {
        return mClientDestroyed;
    }

    public void notifyConnected(ComponentName name) {
        ServiceListener listener = mServiceListener;
        if (listener != null) {
            listener.onServiceConnected(name);
        }
    }

    public void notifyDisconnected(ComponentName name) {
        ServiceListener listener = mServiceListener;
        if (listener != null) {
            listener.onServiceDisconnected(name);
        }
    }

    public interface ServiceListener {
        void onServiceConnected(ComponentName name);

        void onServiceDisconnected(ComponentName name);
    }
}
