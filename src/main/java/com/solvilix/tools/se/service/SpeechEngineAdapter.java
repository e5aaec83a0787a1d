/*
 * Lets callers use a service binder as a plain ISpeechEngine. Each call goes to the proxy made by
 * Stub.asInterface, and any exception it throws, such as a RemoteException from a dead service, is
 * printed and swallowed instead of reaching the caller.
 */
package com.solvilix.tools.se.service;

import android.os.IBinder;

import com.solvilix.tools.se.EngineTask;
import com.solvilix.tools.se.ISpeechEngine;
import com.solvilix.tools.se.ISpeechEngineCallback;

public class SpeechEngineAdapter implements ISpeechEngine {

    private IBinder mIBinder;
    private ISpeechEngine mEngine;

    public SpeechEngineAdapter(IBinder iBinder) {
        mIBinder     = iBinder;
        mEngine      = ISpeechEngine.Stub.asInterface(iBinder);
    }


    @Override
    public void startRecord(EngineTask engineTask, ISpeechEngineCallback callback) {
        try {
            mEngine.startRecord(engineTask, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelRecord() {
        try {
            mEngine.cancelRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecord() {
        try {
            mEngine.stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isRecording() {
        // Starts as false, so a failed remote call reports "not recording" instead of throwing.
        boolean isRecording = false;
        try {
            isRecording = mEngine.isRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecording;
    }


    @Override
    public IBinder asBinder() {
        // Returns the binder given to the constructor, not a binder obtained from the proxy.
        return mIBinder;
    }
}
