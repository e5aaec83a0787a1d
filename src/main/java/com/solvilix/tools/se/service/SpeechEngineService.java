/*
 * Hosts the speech engine as a bindable service. The first bind creates one SpeechEngineBind,
 * which builds and initialises a SolvilixEngineClient. Later binds reuse that same binder until
 * onDestroy destroys the client. Each incoming ISpeechEngine call maps onto the client's start2,
 * cancel, stop2 or isRunning. For startRecord, the remote ISpeechEngineCallback is wrapped in a
 * CallbackForwarder, which turns each EngineListener event back into a binder call and drops the
 * EngineTask argument. The binding side wraps the returned binder with fetchSpeechEngineAdapter.
 */
package com.solvilix.tools.se.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineListener;
import com.solvilix.tools.se.SolvilixEngineClient;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.EngineTask;
import com.solvilix.tools.se.ISpeechEngine;
import com.solvilix.tools.se.ISpeechEngineCallback;

@Keep
public class SpeechEngineService extends Service {

    private SpeechEngineBind mSpeechEngineBind;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Created lazily and kept, so every bind to this service instance shares one engine client
        // and its recording state.
        if (mSpeechEngineBind == null) {
            mSpeechEngineBind = new SpeechEngineBind(this);
        }
        return mSpeechEngineBind;
    }

    @Override
    public void onDestroy() {
        if (mSpeechEngineBind != null) {
            try {
                // The client is destroyed before the binder reference is dropped. If destroy
                // throws, the field stays set and the exception is only printed.
                mSpeechEngineBind.mManager.destroy();
                mSpeechEngineBind = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


    /**
     * Wraps a binder obtained by binding to this service, so calls made through it print their
     * exceptions instead of throwing them.
     */
    public static SpeechEngineAdapter fetchSpeechEngineAdapter(IBinder iBinder) {
        return new SpeechEngineAdapter(iBinder);
    }

    private static class SpeechEngineBind extends ISpeechEngine.Stub {
        private SolvilixEngineClient mManager;

        public SpeechEngineBind(Context context) {
            mManager = new SolvilixEngineClient(context);
            // init runs once, right after construction, before any ISpeechEngine call can reach
            // this binder.
            mManager.init();
        }

        @Override
        public void startRecord(EngineTask engineTask, ISpeechEngineCallback callback) throws RemoteException {
            // A null callback is passed through to start2 as a null listener rather than being
            // wrapped.
            CallbackForwarder listener = (callback == null) ? null : new CallbackForwarder(callback);
            mManager.start2(engineTask, listener);
        }

        @Override
        public void cancelRecord() throws RemoteException {
            mManager.cancel();
        }

        @Override
        public void stopRecord() throws RemoteException {
            mManager.stop2();
        }

        @Override
        public boolean isRecording() {
            return mManager.isRunning();
        }
    }

    /**
     * Adapts EngineListener events to the remote callback. Each forwarded call catches
     * RemoteException, so a client process that has gone away costs only a printed stack trace and
     * does not break the engine's listener.
     */
    private static class CallbackForwarder implements EngineListener {
        private ISpeechEngineCallback callback;

        public CallbackForwarder(ISpeechEngineCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStarted(EngineTask engineTask) {
            try {
                this.callback.onStarted();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEnd(EngineTask engineTask, boolean hasResult) {
            try {
                this.callback.onEnd(hasResult);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(EngineTask engineTask) {
            try {
                this.callback.onCancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(EngineTask engineTask, EngineError engineError) {
            try {
                this.callback.onError(engineError);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGrade(EngineTask engineTask, EngineResult engineResult) {
            try {
                this.callback.onGrade(engineResult);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRecording(long duration) {
            try {
                this.callback.onRecording(duration);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
