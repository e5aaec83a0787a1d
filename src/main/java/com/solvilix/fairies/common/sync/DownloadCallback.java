/*
 * Defines a download-progress callback that crosses process boundaries over Binder. Stub is the
 * receiving side: it registers itself under DESCRIPTOR, and onTransact turns each incoming
 * transaction code back into a method call on the subclass. Proxy is the sending side: each method
 * writes the interface token and its arguments into a Parcel, sends them with a blocking transact,
 * then rethrows any exception recorded in the reply. asInterface chooses between the two. It
 * returns the local object when the binder is in the same process and a Proxy otherwise.
 */
package com.solvilix.fairies.common.sync;

public interface DownloadCallback extends android.os.IInterface {

  public abstract class Stub extends android.os.Binder implements com.solvilix.fairies.common.sync.DownloadCallback {
    /**
     * Proxy writes this string as the first token of every call, and queryLocalInterface looks up
     * the same string. Both sides must use the same value, or enforceInterface rejects the call
     * with a SecurityException.
     */
    private static final java.lang.String DESCRIPTOR = "com.solvilix.fairies.common.sync.DownloadCallback";

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering here is what lets queryLocalInterface on this binder return the object itself.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.solvilix.fairies.common.sync.DownloadCallback interface,
     * generating a proxy if needed.
     */
    public static com.solvilix.fairies.common.sync.DownloadCallback asInterface(android.os.IBinder obj) {
      // A null binder gives a null callback rather than a proxy.
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The same process gets the real object back, so its calls skip parceling and run directly.
      if (((iin != null) && (iin instanceof com.solvilix.fairies.common.sync.DownloadCallback))) {
        return ((com.solvilix.fairies.common.sync.DownloadCallback) iin);
      }
      return new Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        // Answers descriptor queries from the other side without checking a token.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onStart: {
          // Checks the interface token before any argument is read; a mismatched token throws.
          data.enforceInterface(DESCRIPTOR);
          this.onStart();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTaskComplete: {
          data.enforceInterface(DESCRIPTOR);
          com.solvilix.fairies.common.sync.DownloadTask _arg0;
          // The leading int is the null marker written by Proxy: 0 means no task, and any other
          // value means the task's fields follow.
          if ((0 != data.readInt())) {
            _arg0 = com.solvilix.fairies.common.sync.DownloadTask.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          this.onTaskComplete(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onError: {
          data.enforceInterface(DESCRIPTOR);
          com.solvilix.fairies.common.sync.DownloadTask _arg0;
          if ((0 != data.readInt())) {
            _arg0 = com.solvilix.fairies.common.sync.DownloadTask.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          java.lang.String _arg1;
          // The argument order must match Proxy.onError: marker, task, then message.
          _arg1 = data.readString();
          this.onError(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onComplete: {
          data.enforceInterface(DESCRIPTOR);
          this.onComplete();
          reply.writeNoException();
          return true;
        }
      }
      // Codes not handled above go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Wraps a remote binder and turns each interface call into one transact on it.
     */
    private static class Proxy implements com.solvilix.fairies.common.sync.DownloadCallback {
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onStart() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        // Both parcels are taken from the platform pool and returned in finally, even when
        // transact throws.
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
          // writeNoException on the receiving side writes the success marker this reads. An
          // exception recorded there is rethrown here instead.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onTaskComplete(com.solvilix.fairies.common.sync.DownloadTask task) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 and then the task, or only 0 for a null task, which is the layout onTransact
          // expects.
          if ((task != null)) {
            _data.writeInt(1);
            task.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onTaskComplete, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onError(com.solvilix.fairies.common.sync.DownloadTask task, java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((task != null)) {
            _data.writeInt(1);
            task.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // The message goes after the task so the reading side can find it once the task has been
          // read.
          _data.writeString(message);
          mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onComplete() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * onTransact and Proxy both use these constants, so the numbering only has to stay unique and
     * start at FIRST_CALL_TRANSACTION.
     */
    static final int TRANSACTION_onStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_onTaskComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

    static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }

  public void onStart() throws android.os.RemoteException;

  public void onTaskComplete(com.solvilix.fairies.common.sync.DownloadTask task) throws android.os.RemoteException;

  public void onError(com.solvilix.fairies.common.sync.DownloadTask task, java.lang.String message) throws android.os.RemoteException;

  public void onComplete() throws android.os.RemoteException;
}
