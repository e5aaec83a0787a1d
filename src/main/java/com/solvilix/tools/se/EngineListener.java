package com.solvilix.tools.se;

import android.support.annotation.Keep;

/**
 * SolvilixEngineClient calls every method here on the main looper thread.
 */
@Keep
public interface EngineListener {

    void onStarted(EngineTask task);

    void onCancel(EngineTask object);

    void onRecording(long duration);

    void onGrade(EngineTask extra, EngineResult result);

    void onError(EngineTask task, EngineError error);

    void onEnd(EngineTask task, boolean isValid);
}
