/*
 * Receives speech-engine events through a binder stub and replays each one on the main thread.
 * Every AIDL callback method is final and only posts a Runnable to a Handler on the main looper.
 * That Runnable then calls the matching protected doOn method, which subclasses implement. Binder
 * calls can arrive on threads other than the main one, so this lets subclass code touch
 * main-thread state without its own thread switch. Posting returns at once, so the caller is not
 * held up by subclass work, and posted events run in the order they reach the handler.
 */
package com.solvilix.tools.se.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Keep;

import com.solvilix.tools.se.EngineError;
import com.solvilix.tools.se.EngineResult;
import com.solvilix.tools.se.ISpeechEngineCallback;

@Keep
public abstract class SpeechEngineCallback extends ISpeechEngineCallback.Stub {

    /**
     * Bound to the main looper explicitly, so events land on the main thread whichever thread
     * builds the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onStarted() throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnStarted();
            }
        });
    }

    protected abstract void doOnStarted();

    @Override
    public final void onEnd(final boolean hasResult) throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnEnd(hasResult);
            }
        });
    }

    protected abstract void doOnEnd(boolean hasResult);

    @Override
    public final void onCancel() throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnCancel();
            }
        });
    }

    protected abstract void doOnCancel();

    @Override
    public final void onError(final EngineError error) throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnError(error);
            }
        });
    }

    protected abstract void doOnError(EngineError error);

    @Override
    public final void onGrade(final EngineResult engineResult) throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnGrade(engineResult);
            }
        });
    }

    protected abstract void doOnGrade(EngineResult engineResult);

    @Override
    public final void onRecording(final long duration) throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnRecording(duration);
            }
        });
    }

    protected abstract void doOnRecording(long duration);
}
