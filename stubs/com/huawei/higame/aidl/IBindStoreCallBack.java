/*
 * Stand-in for the store app's AIDL login callback interface (outside code, not rebuilt here).
 */
package com.huawei.higame.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Unlike AIDL-generated code, Stub has no onTransact, so cross-process calls never reach
 * notifyLoginParam.
 */
public interface IBindStoreCallBack extends IInterface {
    int notifyLoginParam(int returnCode, String accessToken, String easyId, long expiresIn, String tokenType)
            throws RemoteException;

    abstract class Stub extends Binder implements IBindStoreCallBack {
        private static final String DESCRIPTOR = "com.huawei.higame.aidl.IBindStoreCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
