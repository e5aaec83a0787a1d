/*
 * Records audio into a Tape through Android's AudioRecord, doing all hardware work on a private
 * SerialExecutor thread and reporting to a listener on the main thread. startRecording queues a
 * start task that opens the recorder, then a read step that re-queues itself after each accepted
 * burn, so reads form a loop any other queued command can break. stopRecording and dispose queue
 * their own tasks; when the read step finds one waiting, it seals the tape and passes that task's
 * user info to onSealing. A negative read or a refused burn also ends the loop, reporting
 * ON_EXCEPTION_WAX or ON_CONDITION_WAX.
 */
package com.solvilix.yase;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class TapeRecorder {

    @MainThread
    public interface RecordingListener {
        void failedInStartingRecording(@NonNull Tape tape);
        void succeededInStartingRecording(@NonNull Tape tape);
        void skippedInStartingRecording(@NonNull Tape tape);
        void onBurning(@NonNull Tape tape);
        void onSealing(@NonNull Tape tape, @Nullable Object stopArgument);
    }

    public TapeRecorder() { this(MediaRecorder.AudioSource.MIC); }

    public TapeRecorder(int mediaRecorderSourceAudio) {

        mAudioSource = mediaRecorderSourceAudio;
    }

    public boolean startRecording(@NonNull final Tape tape, @NonNull final RecordingListener listener){

        final Runnable mainAction = new Runnable() {

            @Override
            public void run() {
                // Runs only on the executor thread, the only thread touching mHardware and
                // mRdBuffer; this read blocks until samples arrive.
                int read = mHardware.read(mRdBuffer, 0, mRdBuffer.length);
                // Negative values are AudioRecord error codes; the loop ends here without
                // re-queuing.
                if(0 > read) {
                    tape.burnSealingWax();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSealing(tape, ON_EXCEPTION_WAX);
                        }
                    });
                }
                else if ( tape.burn(mRdBuffer, 0, read) ) {
                    // Re-queues this same step only if nothing waits; otherwise the waiting task
                    // runs next and the loop ends. Example: stopRecording("user") queued during a
                    // read makes njt's user info "user", which onSealing receives.
                    final SerialExecutor.UserInfoCarrier njt = mThread.tryToJoin(this);
                    if( null == njt ) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBurning(tape);
                            }
                        });
                    }
                    else {
                        // The tape is sealed on the executor thread before the listener hears of
                        // it on the main thread.
                        tape.burnSealingWax();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSealing(tape, njt.getUserInfo());
                            }
                        });
                    }
                }
                else {
                    // Queues stopHardware next only when the queue is empty; if another task
                    // waits, tryToJoin returns it and nothing is queued.
                    mThread.tryToJoin( new Runnable() {
                        @Override
                        public void run() {
                            stopHardware();
                        }
                    } );
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSealing(tape, ON_CONDITION_WAX);
                        }
                    });
                }
            }
        };

        // False only after dispose has closed the executor; true just means the start task was
        // queued, and the outcome arrives through the listener.
        return mThread.executeOrNot(new Runnable() {

            @Override
            public void run() {

                if( startHardware() ){

                    // Null means the read loop was queued; non-null means another command already
                    // waits, so the loop isn't started and skippedInStartingRecording is reported.
                    if( null == mThread.tryToJoin( mainAction ) ){
                        mMainHandler.post( new Runnable() {
                            @Override
                            public void run() {
                                listener.succeededInStartingRecording( tape );
                            }
                        } );
                    }

                    else {
                        mMainHandler.post( new Runnable() {
                            @Override
                            public void run() {
                                listener.skippedInStartingRecording( tape );
                            }
                        } );
                    }
                }
                else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.failedInStartingRecording( tape );
                        }
                    });
                }
            }
        });
    }

    public void stopRecording(@Nullable final Object stopArgument) {

        // stopArgument rides along as the task's user info, where the read loop finds it through
        // tryToJoin; with no loop running, the task only stops the hardware if any and the
        // argument reaches no listener.
        mThread.executeOrNot(new Runnable() {

            @Override
            public void run() {
                stopHardware();
            }

        }, stopArgument);
    }

    public void dispose(){

        // Runs after every task already queued, releasing the recorder and quitting the thread;
        // later startRecording calls return false.
        mThread.executeThenQuit(new Runnable() {

            @Override
            public void run() {
                releaseHardware();
            }

        });
    }

    private void prepareHardware() {

        if(null != mHardware) return;
        try {
            // If getMinBufferSize returns a negative error code, Math.max falls back to 512; the
            // same length is given to AudioRecord as its buffer size.
            short[] buffer= new short[Math.max(512, AudioRecord.getMinBufferSize(Tape.SampleRate(), Tape.ChannelConfig, Tape.SampleFormat))];
            mHardware = new AudioRecord(mAudioSource, Tape.SampleRate(), Tape.ChannelConfig, Tape.SampleFormat, buffer.length);
            // Assigned only after the constructor succeeds; on failure releaseHardware leaves both
            // fields null.
            mRdBuffer = buffer;
        } catch (Throwable e) {
            releaseHardware();
        }
    }

    private boolean startHardware() {

        prepareHardware();
        if(null == mHardware) return false;
        try {
            // Skipping start when already recording lets a second startRecording reuse the running
            // recorder.
            if(mHardware.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                mHardware.startRecording();
            }
            // Re-checked because startRecording can return without reaching the recording state;
            // every failure path falls through to releaseHardware so the next start rebuilds.
            if(mHardware.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                return true;
            }
        } catch (Throwable e) {}
         releaseHardware();
         return false;
    }

    private void stopHardware() {

        if(null == mHardware) return;
        try {
            // Stopping keeps the AudioRecord for reuse by a later start; only a failed stop
            // releases it.
            mHardware.stop();
        } catch (Throwable e) {
            releaseHardware();
        }
    }

    private void releaseHardware() {

        if(null != mHardware) mHardware.release();
        // Nulling both fields makes prepareHardware build a fresh recorder on the next start.
        mHardware = null;
        mRdBuffer = null;
    }

    /**
     * Identity markers: listeners compare stopArgument with == to tell a refused burn from a read
     * error.
     */
    public static final Object ON_CONDITION_WAX = new Object();
    public static final Object ON_EXCEPTION_WAX = new Object();

    private final int mAudioSource;
    private AudioRecord mHardware = null;
    private short[] mRdBuffer = null;
    /**
     * One executor per recorder, named after this class and closed by dispose.
     */
    private final SerialExecutor mThread = new SerialExecutor( getClass().getName() );
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
}
