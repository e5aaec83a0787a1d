/*
 * Defines a Binder interface to start, stop, cancel and query a recording, together with a Stub
 * and Proxy pair that carries the calls between processes. Stub is the receiving side: its
 * constructor registers it under the descriptor, and onTransact unpacks each numbered transaction
 * and calls the matching abstract method. Proxy is the calling side: each of its methods writes
 * the interface token and the arguments into a Parcel, sends the transaction synchronously and
 * reads the reply. asInterface chooses between the two, so callers in the Stub's own process reach
 * it directly without any parceling.
 */
package com.solvilix.tools.se;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeechEngine extends IInterface {
    void startRecord(EngineTask param1, ISpeechEngineCallback param2) throws RemoteException;

    void cancelRecord() throws RemoteException;

    void stopRecord() throws RemoteException;

    boolean isRecording() throws RemoteException;

    public abstract static class Stub extends Binder implements ISpeechEngine {

        private static final String DESCRIPTOR = "com.solvilix.tools.se.ISpeechEngine";
        /**
         * These numbers are the contract between Proxy and Stub, and both sides must agree on
         * them: renumbering one side breaks callers built against the other.
         */
        static final int TRANSACTION_startRecord = 1;
        static final int TRANSACTION_cancelRecord = 2;
        static final int TRANSACTION_stopRecord = 3;
        static final int TRANSACTION_isRecording = 4;

        public Stub() {
            // This registration lets queryLocalInterface in asInterface return this object to
            // callers in the same process.
            this.attachInterface(this, "com.solvilix.tools.se.ISpeechEngine");
        }

        public static ISpeechEngine asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.solvilix.tools.se.ISpeechEngine");
                // A local ISpeechEngine is returned as it is, and any other binder is wrapped in a
                // new Proxy.
                return iin != null && iin instanceof ISpeechEngine ? (ISpeechEngine) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            EngineTask _task;
            switch (code) {
                case TRANSACTION_startRecord:
                    // enforceInterface checks the token that the Proxy writes first and throws if
                    // it does not match this descriptor, so a mismatched caller never reaches
                    // startRecord.
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngine");
                    // A leading int of 0 marks a null task, which matches the flag the Proxy
                    // writes before the task fields.
                    if (data.readInt() != 0) {
                        _task = EngineTask.CREATOR.createFromParcel(data);
                    } else {
                        _task = null;
                    }

                    // The callback binder goes through ISpeechEngineCallback.Stub.asInterface, so
                    // the implementation gets either the caller's local callback or a Proxy to
                    // call back through; a null binder gives null.
                    this.startRecord(_task, ISpeechEngineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelRecord:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngine");
                    this.cancelRecord();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopRecord:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngine");
                    this.stopRecord();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isRecording:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngine");
                    boolean _result = this.isRecording();
                    reply.writeNoException();
                    // The result comes after the exception header because the Proxy calls
                    // readException before readInt, and swapping these two writes would make the
                    // Proxy misread the reply.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // For this code the stub writes only its descriptor string, without the exception
                // header.
                case 1598968902:
                    reply.writeString("com.solvilix.tools.se.ISpeechEngine");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpeechEngine {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.solvilix.tools.se.ISpeechEngine";
            }

            public void startRecord(EngineTask task, ISpeechEngineCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngine");
                    if (task != null) {
                        _data.writeInt(1);
                        task.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // With flags set to 0 the call is synchronous, so transact blocks until the
                    // Stub has written its reply.
                    this.mRemote.transact(TRANSACTION_startRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the call threw, so neither
                    // one may be used after this point.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void cancelRecord() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngine");
                    this.mRemote.transact(TRANSACTION_cancelRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void stopRecord() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngine");
                    this.mRemote.transact(TRANSACTION_stopRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public boolean isRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngine");
                    this.mRemote.transact(TRANSACTION_isRecording, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true, which matches the 1 or 0 that the Stub
                    // writes.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
