/*
 * Process-wide singleton that records AAC audio through one SimpleAACRecord into a temporary file,
 * then keeps or discards it. start stores the target path, wraps the caller's listener in
 * ThrottledListener and begins writing to the path plus a "_recording" suffix. When the recorder
 * halts, the shared callback renames the temporary file to the target, or deletes it if the last
 * progress scaled by 1000 is under 200, and then reports onStop. Every listener call is posted to
 * the main thread, and progress reports are throttled.
 */
package com.solvilix.fairies.common.recording;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solvilix.SimpleAACRecord;

import java.io.File;

public class RecordingManager {

  /**
   * One recorder shared by every recording; start, stop, cancel and isRecording all act on it.
   */
  private final SimpleAACRecord recorder = new SimpleAACRecord();

  private String filePath;
  private RecordingListener listener;
  /**
   * Bound to the main looper so ThrottledListener delivers every callback on the main thread.
   */
  private Handler handler;

  private RecordingManager() {
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * An active recording is stopped before the path and listener are replaced; a null listener
   * leaves the recording unreported, and its halt then skips the rename or delete step.
   */
  public void start(String filePath, RecordingListener listener) {
    if (isRecording()) {
      stop();
    }

    this.filePath = filePath;
    this.listener = listener != null ? new ThrottledListener(listener) : null;

    if (this.listener != null) {
      this.listener.onStart();
    }

    recorder.start(getOutputPath(), recordCallback);
  }

  public void stop() {
    recorder.stop();
  }

  /**
   * Clears the listener, so if the recorder still reports a halt, the temporary file is neither
   * renamed nor deleted and no onStop is sent.
   */
  public void cancel() {
    recorder.release();
    listener = null;
  }

  public boolean isRecording() {
    return recorder.isActive();
  }

  /**
   * Double-checked lazy creation; the lock is taken only while instance is still null.
   */
  public static RecordingManager getInstance() {
    if (instance == null) {
      synchronized (RecordingManager.class) {
        if (instance == null) {
          instance = new RecordingManager();
        }
      }
    }
    return instance;
  }

  /**
   * Temporary path: e.g. "a.aac" gives "a.aac_recording", which a long enough halt renames back to
   * "a.aac".
   */
  private String getOutputPath() {
    return TextUtils.isEmpty(filePath) ? "" : filePath + "_recording";
  }

  private final SimpleAACRecord.Listener recordCallback = new SimpleAACRecord.Listener() {

    // Last reported progress times 1000, kept between callbacks and taken as the recording's
    // length when it halts.
    private long lastProgress = 0L;

    @Override
    public void onStarted() {
    }

    @Override
    public void onProgress(double progress) {
      if (listener != null) {
        // Scaled by 1000 and truncated: a progress of 1.2345 is stored and reported as 1234.
        lastProgress = (long) (progress * 1000);
        listener.onProgress(lastProgress);
      }
    }

    @Override
    public void onHalted(SimpleAACRecord.HaltType haltType) {
      if (listener != null) {
        // Read and reset here, so the next recording's length starts from zero.
        long recordedTime = lastProgress;
        lastProgress = 0L;

        File srcFile = new File(getOutputPath());
        // e.g. a last progress of 0.15 gives 150, under 200, so the file is deleted; 0.5 gives 500
        // and the file is renamed.
        if (recordedTime < 200/*ms*/) {
          // 删除
          if (srcFile.exists() && srcFile.isFile()) {
            srcFile.delete();
          }
        } else {
          // 重新命名文件名字
          srcFile.renameTo(new File(filePath));
        }
        listener.onStop();
        // Dropping the listener ends this recording's reporting until the next start.
        listener = null;
      }
    }
  };

  /**
   * 处理录音时间过快的间隔
   */
  private class ThrottledListener implements RecordingListener {

    /**
     * Caller's listener; every call reaches it through a post to the main-thread handler.
     */
    private RecordingListener delegate;
    /**
     * Elapsed realtime of the last forwarded progress; starting at 0 lets the first report
     * through.
     */
    private long lastReportTime = 0;

    private ThrottledListener(RecordingListener delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onStart() {
      // Posted rather than called inline, so the caller's listener runs on the main thread even
      // when the recorder reports from another.
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onStart();
          }
        }
      });
    }

    @Override
    public void onStop() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onStop();
          }
        }
      });
    }

    @Override
    public void onProgress(final long progress) {
      // Drops reports arriving under 60 ms after the last forwarded one; e.g. calls at 0, 30 and
      // 70 ms forward the first and last, while onStart and onStop are never throttled.
      if (SystemClock.elapsedRealtime() - lastReportTime >= 60L) {
        lastReportTime = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onProgress(progress);
            }
          }
        });
      }
    }
  }

  /**
   * Callbacks the caller implements; duration carries the progress value scaled by 1000.
   */
  public interface RecordingListener {

    void onStart();

    void onProgress(long duration);

    void onStop();
  }

  /**
   * Held for the process lifetime once getInstance creates it.
   */
  private static RecordingManager instance;
}
