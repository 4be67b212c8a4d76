/*
 * Binder IPC callback through which one process reports added, changed and removed DownloadItem
 * lists to another. Stub is the receiving side: onTransact unpacks each incoming list and calls
 * the matching abstract method. Proxy is the sending side: each method parcels the list and sends
 * it as a one-way transaction, so the caller never waits for a reply. asInterface picks between
 * the two, returning the local object within the same process and a Proxy otherwise.
 */
package com.lorririx.smart.dl.controller.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorririx.smart.dl.domain.DownloadItem;

import java.util.List;

public interface DownloadServiceCallback extends IInterface {
    void onDownloadsAdded(List<DownloadItem> list) throws RemoteException;

    void onDownloadsChanged(List<DownloadItem> list) throws RemoteException;

    void onDownloadsRemoved(List<DownloadItem> list) throws RemoteException;

    public abstract class Stub extends Binder implements DownloadServiceCallback {
        /**
         * Both ends write and check this token, so sender and receiver must use the identical
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.lorririx.smart.dl.downloader.listener.IDownloadServiceCallback";
        /**
         * onTransact switches on the literals 1 to 3 and the proxies pass them directly, so these
         * values must stay in step with both.
         */
        static final int TRANSACTION_onDownloadsAdded = 1;
        static final int TRANSACTION_onDownloadsChanged = 2;
        static final int TRANSACTION_onDownloadsRemoved = 3;

        private static class Proxy implements DownloadServiceCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onDownloadsAdded(List<DownloadItem> entityList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null list is written as a marker and comes back as null on the receiving
                    // side.
                    _data.writeTypedList(entityList);
                    // Flag 1 is IBinder.FLAG_ONEWAY: no reply parcel is needed and the call
                    // returns without waiting for the receiver.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadsChanged(List<DownloadItem> entityList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(entityList);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadsRemoved(List<DownloadItem> entityList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(entityList);
                    this.remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder has no local interface, so calls are wrapped in a Proxy that
            // marshals them.
            if (iin == null || !(iin instanceof DownloadServiceCallback)) {
                return new Proxy(obj);
            }
            return (DownloadServiceCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The CREATOR rebuilds each DownloadItem from the parcel in the order Proxy
                    // wrote them.
                    List<DownloadItem> entity0 = data.createTypedArrayList(DownloadItem.CREATOR);
                    onDownloadsAdded(entity0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadItem> entity1 = data.createTypedArrayList(DownloadItem.CREATOR);
                    onDownloadsChanged(entity1);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadItem> entity2 = data.createTypedArrayList(DownloadItem.CREATOR);
                    onDownloadsRemoved(entity2);
                    return true;
                // Answers a descriptor query by writing DESCRIPTOR into the reply, without an
                // interface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
