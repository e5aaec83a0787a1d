/*
 * Wraps one AudioRecorder at a time and relays its events to a single RecordingStateListener.
 * start replaces any earlier recorder and routes its callbacks through RecorderCallback, which
 * forwards each event through the notify helpers; those do nothing when no listener is set. stop,
 * cancel and the completion and error callbacks all release the recorder and null the shared
 * field. cancel always detaches the listener, while stop detaches it only after reporting
 * completion of a recorder that is still playing. Set the listener before start, since start
 * notifies it at once.
 */
package com.solvilix.fairies.common.recording;

import android.content.Context;

import com.solvilix.tools.media.AudioRecorder;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.MediaListener;

/**
 * 对外提供录音服务的类
 */
public class RecordingController {

  private AudioRecorder recorder;
  private Context context;
  private RecordingStateListener listener;

  public RecordingController(Context context) {
    this.context = context;
  }

  /**
   * Releases any earlier recorder first, so only one records at a time; onStart may reach the
   * listener both from here and from the recorder's own onStart callback.
   */
  public void start(MediaItem item) {
    if (recorder != null) {
      recorder.release();
    }
    recorder = new AudioRecorder(context);
    recorder.play(item, new RecorderCallback());
    notifyStart();
  }

  /**
   * The listener is cleared, then hears onCancel, so no later callback reaches it (not even from a
   * cancel made within its onCancel).
   */
  public void cancel() {
    RecordingStateListener cancelled = listener;
    listener = null;
    if (cancelled != null) {
      cancelled.onCancel();
    }
    if (recorder != null) {
      recorder.release();
      recorder = null;
    }
  }

  /**
   * Reports onComplete only while a listener is set and the recorder is still playing, then
   * detaches the listener so later callbacks are dropped; the recorder is released whenever one
   * exists.
   */
  public void stop() {
    if (listener != null && recorder != null && recorder.isPlaying()) {
      notifyComplete();
      listener = null;
    }
    if (recorder != null) {
      recorder.release();
      recorder = null;
    }
  }

  /**
   * Reads and clears the controller's current recorder field rather than holding its own
   * reference.
   */
  private class RecorderCallback extends MediaListener {
    @Override
    public void onStart(MediaItem item) {
      notifyStart();
    }

    @Override
    public void onProgress(long currentTime, long remainTime) {
      notifyProgress(currentTime, remainTime);
    }

    @Override
    public void onStop(MediaItem item) {
      notifyStop();
    }

    @Override
    public void onComplete(MediaItem item) {
      // Released and cleared before notifying, so a listener that calls stop or start from
      // onComplete finds no recorder left to release.
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
      notifyComplete();
    }

    @Override
    public void onError(Throwable throwable) {
      // Same order as onComplete: the recorder is gone before the listener hears onError.
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
      notifyError();
    }
  }

  /**
   * Each notify helper is a no-op when no listener is set, which is how cancel and stop silence
   * later callbacks.
   */
  private void notifyStart() {
    if (listener != null) listener.onStart();
  }

  private void notifyProgress(long current, long remain) {
    if (listener != null) listener.onProgress(current, remain);
  }

  private void notifyComplete() {
    if (listener != null) listener.onComplete();
  }

  private void notifyStop() {
    if (listener != null) listener.onStop();
  }

  private void notifyError() {
    if (listener != null) listener.onError();
  }

  /**
   * Replaces any listener; cancel and stop can clear it, so set it again before each start.
   */
  public void setListener(RecordingStateListener listener) {
    this.listener = listener;
  }

  public interface RecordingStateListener {
    void onStart();

    void onProgress(long current, long remain);

    void onStop();

    void onComplete();

    void onError();

    void onCancel();
  }
}
