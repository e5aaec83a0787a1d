/*
 * Defines a Binder IPC contract for starting and cancelling batches of download tasks across
 * processes, in the shape the Android AIDL tool generates. A caller turns an IBinder into a
 * Downloader with Stub.asInterface. In the same process it gets the service object itself;
 * otherwise it gets a Proxy that writes each call into a Parcel and sends it under a transaction
 * code. On the service side, Stub.onTransact reads the Parcel back in the same order and calls the
 * abstract start or cancel that a concrete subclass supplies.
 */
package com.solvilix.fairies.common.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface Downloader extends IInterface {

    abstract class Stub extends Binder implements Downloader {

        private static final String DESCRIPTOR = "com.solvilix.fairies.common.sync.Downloader";

        /**
         * These codes must match between Proxy and Stub; a new method needs the next free code
         * after FIRST_CALL_TRANSACTION + 1.
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller shares the process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static Downloader asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local hit skips all marshaling; a null result means the binder lives elsewhere or
            // carries another interface, so it is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof Downloader))) {
                return ((Downloader) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR so remote callers can
                // check which interface they hold.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_start: {
                    // enforceInterface checks the token the Proxy wrote first and throws
                    // SecurityException on mismatch; the reads then follow the Proxy's write
                    // order, task list first and callback binder second.
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadTask> tasks;
                    tasks = data.createTypedArrayList(DownloadTask.CREATOR);
                    DownloadCallback callback;
                    callback = DownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.start(tasks, callback);
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadCallback callback;
                    callback = DownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.cancel(callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not know go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Downloader {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void start(List<DownloadTask> task, DownloadCallback listener)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(task);
                    // A null listener is sent as a null binder rather than failing on the client
                    // side.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flags 0 make the call synchronous: transact blocks until the service's
                    // onTransact has returned and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    // Rethrows on this side an exception that the service recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool via obtain and are returned in finally, even
                    // when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancel(DownloadCallback listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void start(List<DownloadTask> task, DownloadCallback listener) throws RemoteException;

    void cancel(DownloadCallback listener) throws RemoteException;
}
