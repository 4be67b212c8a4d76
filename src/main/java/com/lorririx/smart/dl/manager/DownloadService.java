/*
 * Defines a hand-written Binder contract for a download service. It covers batch start, pause,
 * delete and query of items, callback registration, and single-item started, paused and deleted
 * notifications. Stub runs on the service side: onTransact unpacks each transaction code and calls
 * the matching abstract method. Proxy runs on the client side: it packs the arguments into a
 * Parcel in the same order and sends them through the remote IBinder. Both sides must agree on
 * DESCRIPTOR, the transaction numbers and the write/read order of every argument, or calls are
 * rejected or decode the wrong values.
 */
package com.lorririx.smart.dl.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorririx.smart.dl.controller.callback.DownloadServiceCallback;
import com.lorririx.smart.dl.domain.DownloadItem;

import java.util.List;

/**
 * Binder 接口，描述符为 com.lorririx.smart.dl.manager.IBfDlService
 */
public interface DownloadService extends IInterface {

	public void startDownloads(List<DownloadItem> downloadItems)
			throws RemoteException;

	public void pauseDownloads(List<DownloadItem> downloadItems)
			throws RemoteException;

	public List<DownloadItem> queryDownloads(String packageName)
			throws RemoteException;

	public void registerCallback(DownloadServiceCallback remoteCallback)
			throws RemoteException;

	public void unregisterCallback(DownloadServiceCallback remoteCallback)
			throws RemoteException;

	public void onDownloadStarted(DownloadItem item) throws RemoteException;

	public void deleteDownloads(List<DownloadItem> downloadItems)
			throws RemoteException;

	public void onDownloadDeleted(DownloadItem item) throws RemoteException;

	public void onDownloadPaused(DownloadItem item) throws RemoteException;

	public static abstract class Stub extends Binder implements DownloadService {

		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION and are shared by Proxy and
		 * onTransact, so renumbering one side means renumbering the other. This code carries
		 * onDownloadStarted, TRANSACTION_deleteDownload carries onDownloadDeleted, and
		 * TRANSACTION_pauseDownload carries onDownloadPaused.
		 */
		static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_deleteDownloads = IBinder.FIRST_CALL_TRANSACTION + 1;

		static final int TRANSACTION_pauseDownload = IBinder.FIRST_CALL_TRANSACTION + 2;

		static final int TRANSACTION_deleteDownload = IBinder.FIRST_CALL_TRANSACTION + 3;

		static final int TRANSACTION_startDownloads = IBinder.FIRST_CALL_TRANSACTION + 4;

		static final int TRANSACTION_pauseDownloads = IBinder.FIRST_CALL_TRANSACTION + 5;

		static final int TRANSACTION_queryDownloads = IBinder.FIRST_CALL_TRANSACTION + 6;

		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 7;

		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 8;

		/**
		 * Token that every Proxy call writes and every Stub case checks with enforceInterface; a
		 * caller with a different token is rejected, so the string must match in both processes.
		 */
		private static final String DESCRIPTOR = "com.lorririx.smart.dl.manager.IBfDlService";

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// return the Stub itself when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local object when the binder lives in this process,
		 * and otherwise a Proxy that marshals each call across processes.
		 */
		public static DownloadService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof DownloadService))) {
				return ((DownloadService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean result = true;

			switch (code) {
			// Answers the framework's descriptor query without enforceInterface, because this
			// request carries no interface token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				break;
			}

			case TRANSACTION_startDownload: {
				data.enforceInterface(DESCRIPTOR);
				DownloadItem _arg0;
				// A leading int is a null marker: 0 means the caller passed null and no item
				// follows, and any other value means a parceled DownloadItem follows, matching how
				// Proxy writes it.
				if ((0 != data.readInt())) {
					_arg0 = (DownloadItem.CREATOR).createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onDownloadStarted(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_deleteDownloads: {
				data.enforceInterface(DESCRIPTOR);
				// Reads back a list written by writeTypedList; a null list on the sending side
				// arrives as null.
				List<DownloadItem> items = (List<DownloadItem>) data
						.createTypedArrayList(DownloadItem.CREATOR);
				this.deleteDownloads(items);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_deleteDownload: {
				data.enforceInterface(DESCRIPTOR);
				DownloadItem _arg0;
				if ((0 != data.readInt())) {
					_arg0 = (DownloadItem.CREATOR).createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onDownloadDeleted(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_pauseDownload: {
				data.enforceInterface(DESCRIPTOR);
				DownloadItem _arg0;
				if ((0 != data.readInt())) {
					_arg0 = (DownloadItem.CREATOR).createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onDownloadPaused(_arg0);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_startDownloads: {
				data.enforceInterface(DESCRIPTOR);
				List<DownloadItem> items = data
						.createTypedArrayList(DownloadItem.CREATOR);
				this.startDownloads(items);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_pauseDownloads: {
				data.enforceInterface(DESCRIPTOR);
				List<DownloadItem> items = data
						.createTypedArrayList(DownloadItem.CREATOR);
				this.pauseDownloads(items);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_queryDownloads: {
				data.enforceInterface(DESCRIPTOR);
				// The reply carries the no-exception header first and the item list second, and
				// Proxy.queryDownloads reads them in that order.
				String packName = data.readString();
				List<DownloadItem> items = queryDownloads(packName);
				reply.writeNoException();
				reply.writeTypedList(items);
				break;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a raw binder and is wrapped back into a
				// DownloadServiceCallback: a proxy for a remote client, or the object itself
				// in-process.
				DownloadServiceCallback callback = DownloadServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				this.registerCallback(callback);
				reply.writeNoException();
				break;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				DownloadServiceCallback callback = DownloadServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				this.unregisterCallback(callback);
				reply.writeNoException();
				break;
			}
			default:
				// Unknown codes go to Binder's default handling, whose return value tells the
				// caller whether the code was understood.
				result = super.onTransact(code, data, reply, flags);
			}
			return result;
		}

		/**
		 * Client-side implementation that turns each method into one transact call on mRemote;
		 * flags 0 makes each call block until the service replies.
		 */
		private static class Proxy implements DownloadService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onDownloadStarted(DownloadItem item)
					throws RemoteException {
				// Both Parcels come from a pool and are recycled in the finally block, so a call
				// whose transact or readException throws still returns them.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the null marker that Stub reads: 1 followed by the item, or 0 alone
					// for null.
					if ((item != null)) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_startDownload, _data, _reply,
							0);
					// Rethrows here any exception the service wrote into the reply in place of the
					// no-exception header.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void deleteDownloads(List<DownloadItem> downloadItems)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeTypedList writes the count followed by each item, or -1 for a null
					// list, and Stub's createTypedArrayList reverses this.
					_data.writeTypedList(downloadItems);
					mRemote.transact(Stub.TRANSACTION_deleteDownloads, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			@Override
			public void onDownloadPaused(DownloadItem item)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((item != null)) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_pauseDownload, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onDownloadDeleted(DownloadItem item)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((item != null)) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_deleteDownload, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void startDownloads(List<DownloadItem> downloadItems)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(downloadItems);
					mRemote.transact(Stub.TRANSACTION_startDownloads, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void pauseDownloads(List<DownloadItem> downloadItems)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(downloadItems);
					mRemote.transact(Stub.TRANSACTION_pauseDownloads, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<DownloadItem> queryDownloads(String packageName)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					mRemote.transact(Stub.TRANSACTION_queryDownloads, _data,
							_reply, 0);
					_reply.readException();
					// The list is built from the reply before the finally block recycles it, so
					// the returned items are created before the Parcel goes back to the pool.
					return _reply.createTypedArrayList(DownloadItem.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(DownloadServiceCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder; otherwise its binder is sent, so
					// Stub can rebuild a callback that calls back into this process.
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(DownloadServiceCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Sends the callback's binder in the same form as registerCallback.
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

	}
}
