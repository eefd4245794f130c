/*
 * Stand-in for the store app's AIDL service interface (outside code, not rebuilt here). Only the
 * in-process form: asInterface finds the interface a Stub attached to its binder.
 */
package com.huawei.higame.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStoreService extends IInterface {
    String getToken() throws RemoteException;

    String getUserId() throws RemoteException;

    int isLogin() throws RemoteException;

    void login(IBindStoreCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IStoreService {
        private static final String DESCRIPTOR = "com.huawei.higame.aidl.IStoreService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStoreService asInterface(IBinder binder) {
            return binder == null ? null : (IStoreService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
