/*
 * Captures microphone audio as 16 kHz PCM with AudioRecord and streams each buffer into a native
 * encoder session held by OnceState. Public calls replace or clear the single session under
 * stateLock, while every use of the recorder runs as a queued task on one HandlerThread,
 * serialized through taskQueue under handlerLock. start installs a session and queues a read; each
 * successful read feeds the session and queues the next read, so the loop lasts until the session
 * is cleared, after which a stop task ends recording. Progress and start callbacks arrive on the
 * audio thread; onHalted arrives on whichever thread clears the session.
 */
package com.solvilix;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

public class SimpleAACRecord {
    /**
     * Shared by the recorder setup and OnceState.feed, which divides sample counts by it to get
     * seconds.
     */
    private static int sampleRate = 16000;
    /**
     * Null until the new thread's looper is ready; runNextTask cannot post anything while it is
     * null.
     */
    private Handler handler;
    private final Object handlerLock = new Object();
    private HandlerThread handlerThread = null;
    private final Queue<Runnable> taskQueue = new ArrayDeque<>();
    /**
     * The task wrapper last posted, or null when the queue has drained or the handler is not
     * ready; enqueueTask only starts the queue when this is null.
     */
    private Runnable currentTask = null;
    private AudioRecord recorder = null;
    private short[] buffer = null;
    private final Object stateLock = new Object();
    /**
     * The active session, or null when idle; read and replaced only under stateLock.
     */
    private OnceState state = null;

    public interface Listener {
        void onHalted(HaltType reason);

        void onProgress(double time);

        void onStarted();
    }

    /**
     * Any previous session is halted with RENEWAL before the new one is installed, so the old
     * listener hears its end first; the read is queued outside the lock.
     */
    public void start(String output, Listener listener) {
        synchronized (this.stateLock) {
            if (this.state != null) {
                this.state.halt(HaltType.RENEWAL);
            }
            this.state = new OnceState(output, listener);
        }
        scheduleRead();
    }

    /**
     * Clears the session only; the recorder itself is stopped later on the audio thread, when the
     * next delivered buffer finds no session.
     */
    public void stop() {
        synchronized (this.stateLock) {
            if (this.state != null) {
                this.state.halt(HaltType.COMMAND);
                this.state = null;
            }
        }
    }

    public boolean isActive() {
        boolean z;
        synchronized (this.stateLock) {
            z = this.state != null;
        }
        return z;
    }

    public void release() {
        synchronized (this.stateLock) {
            if (this.state != null) {
                this.state.halt(HaltType.CLEANUP);
                this.state = null;
            }
        }
        // Queued behind any pending tasks, so a read already waiting runs before the recorder is
        // released.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                SimpleAACRecord.this.releaseRecorder();
            }
        });
    }

    /**
     * Called under handlerLock. Starts a fresh HandlerThread if none exists or the old one has
     * died; the handler is created on that thread once its looper is ready, and the thread then
     * drains whatever was queued meanwhile.
     */
    private void ensureThread() {
        if (this.handlerThread == null || !this.handlerThread.isAlive()) {
            this.handler = null;
            this.handlerThread = new HandlerThread("Acme's AudioManager") {
                @Override
                protected void onLooperPrepared() {
                    synchronized (SimpleAACRecord.this.handlerLock) {
                        SimpleAACRecord.this.handler = new Handler();
                        SimpleAACRecord.this.runNextTask();
                    }
                }
            };
            this.handlerThread.start();
        }
    }

    // Tasks run one after another on the audio thread; each finished task posts the next one.
    private void runNextTask() {
        synchronized (this.handlerLock) {
            ensureThread();
            // While the new thread is still preparing, handler is null, so currentTask is reset
            // and later enqueues simply retry; onLooperPrepared starts the queue itself.
            if (this.handler != null) {
                this.currentTask = this.taskQueue.poll();
                if (this.currentTask != null) {
                    this.handler.post(this.currentTask);
                }
            } else {
                this.currentTask = null;
            }
        }
    }

    private void enqueueTask(final Runnable task) {
        synchronized (this.handlerLock) {
            // The try/finally keeps the chain going even if the task throws.
            this.taskQueue.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        SimpleAACRecord.this.runNextTask();
                    }
                }
            });
            // Only an idle queue is started here; otherwise the running task's finally picks this
            // one up.
            if (this.currentTask == null) {
                runNextTask();
            }
        }
    }

    private void initRecorder() {
        if (this.recorder == null) {
            // A failed construction leaves recorder null, which the read task turns into an
            // INTERRUPTION halt.
            try {
                // The array holds at least 1024 shorts, or the reported minimum if larger; 16 and
                // 2 are CHANNEL_IN_MONO and ENCODING_PCM_16BIT, and source 1 is the microphone.
                int bufferSize = Math.max(1024, AudioRecord.getMinBufferSize(sampleRate, 16, 2));
                short[] buffer = new short[bufferSize];
                this.recorder = new AudioRecord(1, sampleRate, 16, 2, buffer.length);
                this.buffer = buffer;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * If stop throws, the recorder is released outright so the next read builds a new one.
     */
    private void stopRecorder() {
        if (this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (Throwable th) {
                releaseRecorder();
            }
        }
    }

    /**
     * Also drops the buffer so initRecorder allocates both together next time.
     */
    private void releaseRecorder() {
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        this.buffer = null;
    }

    /**
     * Each pass performs one delivered read; 3 is AudioRecord.RECORDSTATE_RECORDING.
     */
    private void scheduleRead() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                SimpleAACRecord.this.initRecorder();
                if (SimpleAACRecord.this.recorder != null) {
                    try {
                        // When recording was not yet running, it is started and the first buffer
                        // read is discarded; only the read below is delivered.
                        if (SimpleAACRecord.this.recorder.getRecordingState() != 3) {
                            SimpleAACRecord.this.recorder.startRecording();
                            SimpleAACRecord.this.recorder.read(SimpleAACRecord.this.buffer, 0, SimpleAACRecord.this.buffer.length);
                        }
                        if (SimpleAACRecord.this.recorder.getRecordingState() == 3) {
                            int read = SimpleAACRecord.this.recorder.read(SimpleAACRecord.this.buffer, 0, SimpleAACRecord.this.buffer.length);
                            // A negative read is an error code and, like a thrown exception or a
                            // missing recorder, falls through to release and an INTERRUPTION halt.
                            if (read >= 0) {
                                SimpleAACRecord.this.deliverBuffer(read);
                                return;
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
                SimpleAACRecord.this.releaseRecorder();
                SimpleAACRecord.this.interruptState();
            }
        });
    }

    /**
     * Runs on the audio thread under stateLock, so the session cannot be swapped mid-feed; with a
     * session it feeds and queues the next read, without one it queues a stop instead, which ends
     * the loop.
     */
    private void deliverBuffer(int length) {
        synchronized (this.stateLock) {
            if (this.state != null) {
                this.state.feed(this.buffer, length);
                scheduleRead();
            } else {
                enqueueTask(new Runnable() {
                    @Override
                    public void run() {
                        SimpleAACRecord.this.stopRecorder();
                    }
                });
            }
        }
    }

    /**
     * Reports the failure to the current listener and clears the session so later buffers are not
     * fed.
     */
    private void interruptState() {
        synchronized (this.stateLock) {
            if (this.state != null) {
                this.state.halt(HaltType.INTERRUPTION);
                this.state = null;
            }
        }
    }

    public enum HaltType {
        INTERRUPTION,
        RENEWAL,
        CLEANUP,
        COMMAND
    }

    /**
     * One encoder session: a native handle from init plus progress counters; finished makes halt
     * idempotent and blocks feeding after it.
     */
    private static class OnceState {
        private final Listener listener;
        private final long nativeHandle;
        private boolean finished;
        private double samplesSeen;
        private boolean startNotified;

        OnceState(String output, Listener listener) {
            this.listener = listener;
            this.nativeHandle = init(output);
            this.finished = false;
            this.samplesSeen = 0.0d;
            this.startNotified = false;
        }

        @Override
        protected void finalize() throws Throwable {
            // Frees a native session that was never halted when the object is collected; a handle
            // of 0 is never passed to abandon.
            if (!this.finished && this.nativeHandle != 0) {
                abandon(this.nativeHandle);
            }
            super.finalize();
        }

        void halt(HaltType reason) {
            if (!this.finished) {
                this.finished = true;
                // The listener hears onHalted before the native session is abandoned.
                if (this.listener != null) {
                    this.listener.onHalted(reason);
                }
                if (this.nativeHandle != 0) {
                    abandon(this.nativeHandle);
                }
            }
        }

        /**
         * Example: after three reads of 1024 samples, samplesSeen is 3072 and onProgress gets 3072
         * / 16000 = 0.192 seconds.
         */
        void feed(short[] input, int numSamples) {
            if (!this.finished) {
                this.samplesSeen += numSamples;
                if (this.listener != null) {
                    this.listener.onProgress(this.samplesSeen / SimpleAACRecord.sampleRate);
                }
                // Re-checked because onProgress may have halted this session, for instance by
                // calling stop on this thread, and an abandoned handle must not be pumped.
                if (!this.finished) {
                    boolean running = pumpin(this.nativeHandle, input, numSamples);
                    // onStarted fires once, on the first pump that returns true.
                    if (running && !this.startNotified) {
                        if (this.listener != null) {
                            this.listener.onStarted();
                        }
                        this.startNotified = true;
                    }
                }
            }
        }

        private static native void abandon(long j);

        private static native long init(String str);

        private static native boolean pumpin(long j, short[] sArr, int i);
    }

    static {
        // Loads the native library that the OnceState methods bind to; it must succeed before any
        // session is created.
        System.loadLibrary("SimpleEncodeAAC");
    }
}
