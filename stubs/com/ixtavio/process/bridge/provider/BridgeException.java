// Stand-in for the process bridge's error: a failed call to the service in the other app, with its code.
package com.ixtavio.process.bridge.provider;

public class BridgeException extends Exception {
    private final int mCode;

    public BridgeException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
