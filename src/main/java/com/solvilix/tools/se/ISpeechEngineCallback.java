/*
 * Defines the Binder interface through which a recording reports back: when it starts, its running
 * duration, a grade, an error, a cancel and its end. It uses the same Stub and Proxy split as the
 * engine interface: a Proxy parcels each call and sends it to the Stub, and the Stub's onTransact
 * unpacks the arguments and calls the abstract method. A nullable EngineError or EngineResult
 * travels behind an int flag, either 1 followed by the object's fields or 0 alone, while the
 * boolean and the long travel as plain values. Every Proxy call is sent with flags 0, so the
 * sender waits until the receiver's method returns.
 */
package com.solvilix.tools.se;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpeechEngineCallback extends IInterface {

    void onStarted() throws RemoteException;

    void onEnd(boolean param1) throws RemoteException;

    void onCancel() throws RemoteException;

    void onError(EngineError param1) throws RemoteException;

    void onGrade(EngineResult param1) throws RemoteException;

    void onRecording(long param1) throws RemoteException;

    public abstract static class Stub extends Binder implements ISpeechEngineCallback {

        private static final String DESCRIPTOR = "com.solvilix.tools.se.ISpeechEngineCallback";
        /**
         * These numbers must match the literal codes 1 to 6 that the Proxy passes to transact
         * below, one for each method in declaration order.
         */
        static final int TRANSACTION_onStarted = 1;
        static final int TRANSACTION_onEnd = 2;
        static final int TRANSACTION_onCancel = 3;
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_onGrade = 5;
        static final int TRANSACTION_onRecording = 6;

        public Stub() {
            // Makes queryLocalInterface return this stub, so that asInterface skips the Proxy
            // within the same process.
            this.attachInterface(this, "com.solvilix.tools.se.ISpeechEngineCallback");
        }

        public static ISpeechEngineCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                // Each call wraps a foreign binder in a new Proxy, while a local callback comes
                // back as the same object.
                return iin != null && iin instanceof ISpeechEngineCallback ? (ISpeechEngineCallback) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            EngineError _error;
            EngineResult _engineResult;
            switch (code) {
                case TRANSACTION_onStarted:
                    // Each case first checks the interface token written by the Proxy and throws
                    // on a mismatch before it reads any arguments.
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                    this.onStarted();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEnd:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                    // The Proxy writes 1 or 0, and any non-zero value counts as valid.
                    boolean _isValid = data.readInt() != 0;
                    this.onEnd(_isValid);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                    this.onCancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                    // A flag of 0 yields null, so an onError implementation may receive a null
                    // error.
                    if (data.readInt() != 0) {
                        _error = EngineError.CREATOR.createFromParcel(data);
                    } else {
                        _error = null;
                    }

                    this.onError(_error);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGrade:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                    // Uses the same flag scheme as onError, so a flag of 0 passes null to onGrade.
                    if (data.readInt() != 0) {
                        _engineResult = EngineResult.CREATOR.createFromParcel(data);
                    } else {
                        _engineResult = null;
                    }

                    this.onGrade(_engineResult);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRecording:
                    data.enforceInterface("com.solvilix.tools.se.ISpeechEngineCallback");
                    // Read as a long to match the writeLong call in the Proxy.
                    long _duration = data.readLong();
                    this.onRecording(_duration);
                    reply.writeNoException();
                    return true;
                // For this code only the descriptor string is written, without the exception
                // header that the other cases put first.
                case 1598968902:
                    reply.writeString("com.solvilix.tools.se.ISpeechEngineCallback");
                    return true;
                default:
                    // Codes not listed above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISpeechEngineCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.solvilix.tools.se.ISpeechEngineCallback";
            }

            public void onStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngineCallback");
                    // Code 1 is onStarted in the Stub's switch, so these literal codes and the
                    // TRANSACTION_ constants must change together.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote back;
                    // otherwise it consumes the header written by writeNoException.
                    _reply.readException();
                } finally {
                    // The parcels return to the pool in the finally block, so a RemoteException
                    // does not leave them held.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onEnd(boolean isValid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngineCallback");
                    // Written as an int because the Stub reads it with readInt and compares it
                    // with zero.
                    _data.writeInt(isValid ? 1 : 0);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onCancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngineCallback");
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onError(EngineError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngineCallback");
                    // The flag int comes before the fields, so the Stub can tell a null error from
                    // a present one before it reads anything else.
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onGrade(EngineResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngineCallback");
                    if (result != null) {
                        _data.writeInt(1);
                        // EngineResult also writes its phrase list, so the size of this
                        // transaction grows with the number of phrases.
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onRecording(long duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.solvilix.tools.se.ISpeechEngineCallback");
                    // The duration is sent as a long, the same width the Stub reads.
                    _data.writeLong(duration);
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
