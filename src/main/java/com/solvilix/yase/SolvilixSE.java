/*
 * A process-wide engine that owns a grader factory, a recorder and at most one current Take.
 * prepare must run before start, which uses both. cleanup disposes them, so prepare is needed
 * again after it. Each take is its own RecordingListener, and each callback checks under the
 * engine's lock that it is still the current take. A take replaced by start, cleanup or a cancel
 * has already reported its halt, so when the recorder ends it, it only frees its grader and tape.
 */
package com.solvilix.yase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * The speech evaluation engine: records one take at a time into a Tape through a TapeRecorder and,
 * when a stop command ends it, grades the tape against the text, writes it to the record file and
 * reports. Timers and listeners are called on the main thread, except the halt of a cancel (stop 3)
 * or of a take that start or cleanup replaces, which is reported at once on the caller's thread.
 */
public final class SolvilixSE {

    public interface Timer {
        void update(double seconds);
    }

    private static SolvilixSE sSharedEngine;

    /**
     * Built on the application context, so the shared instance keeps no activity alive.
     */
    public static synchronized SolvilixSE sharedEngine(Context context) {
        if (sSharedEngine == null) {
            sSharedEngine = new SolvilixSE(context.getApplicationContext());
        }
        return sSharedEngine;
    }

    private final Context mContext;
    private GraderFactory mFactory;
    private TapeRecorder mRecorder;
    private Take mTake;

    private SolvilixSE(Context context) {
        mContext = context;
    }

    /**
     * Each part is created only when missing, so calling this again while both exist changes
     * nothing.
     */
    public synchronized void prepare() {
        if (mFactory == null) {
            mFactory = new GraderFactory(mContext);
        }
        if (mRecorder == null) {
            mRecorder = new TapeRecorder();
        }
    }

    public synchronized void cleanup() {
        // The take is dropped first, while the recorder still exists, because drop stops recording
        // through it.
        drop(HaltType.CLEANUP);
        if (mRecorder != null) {
            mRecorder.dispose();
            mRecorder = null;
        }
        if (mFactory != null) {
            mFactory.dispose();
            mFactory = null;
        }
    }

    public synchronized void start(@NonNull String text, @NonNull String recordPath, @NonNull Timer total,
                                   @NonNull Timer silence, @NonNull HaltListener haltListener,
                                   @NonNull CompletionListener completionListener) {
        // Any earlier take is ended first, with its halt reported as RENEWAL, so only one take
        // records at a time.
        drop(HaltType.RENEWAL);
        mTake = new Take(mFactory.getGrader(text, null), recordPath, total, silence, haltListener, completionListener);
        mRecorder.startRecording(mTake.tape, mTake);
    }

    /**
     * 1 ends the take as valid, 2 as invalid (over time or silence), 3 cancels it without a result.
     * Only the first command given to a take counts.
     */
    public synchronized void stop(int command) {
        if (mTake == null || mTake.command != 0) {
            return;
        }
        // The command is stored before stopping, so drop reports it and a start that this stop
        // skips ends with it.
        mTake.command = command;
        if (command == 3) {
            drop(HaltType.COMMAND);
        } else {
            mRecorder.stopRecording(command);
        }
    }

    // Ends the current take without a result; its tape is released once the recorder lets go of it.
    private void drop(HaltType haltType) {
        Take take = mTake;
        if (take == null) {
            return;
        }
        // mTake is cleared before the recorder is stopped, so the take's later end callback sees
        // it is no longer current and only releases its grader and tape.
        mTake = null;
        mRecorder.stopRecording(take.command);
        // The halt carries the take's stored command: 0 when none was given, 3 for a cancel.
        take.haltListener.onHalt(haltType, take.command);
    }

    private final class Take implements TapeRecorder.RecordingListener {
        final Tape tape = new Tape(0, 0);
        final GraderFactory.Grader grader;
        final String recordPath;
        final Timer total;
        final Timer silence;
        final HaltListener haltListener;
        final CompletionListener completionListener;
        int command;
        // Tape seconds when a voiced frame was last seen.
        double voicedAt;

        Take(GraderFactory.Grader grader, String recordPath, Timer total, Timer silence,
             HaltListener haltListener, CompletionListener completionListener) {
            this.grader = grader;
            this.recordPath = recordPath;
            this.total = total;
            this.silence = silence;
            this.haltListener = haltListener;
            this.completionListener = completionListener;
        }

        @Override
        public void failedInStartingRecording(@NonNull Tape tape) {
            end(null);
        }

        @Override
        public void succeededInStartingRecording(@NonNull Tape tape) {
        }

        // A stop came before the first read: the take ends with that stop's command.
        @Override
        public void skippedInStartingRecording(@NonNull Tape tape) {
            end(command);
        }

        @Override
        public void onBurning(@NonNull Tape tape) {
            synchronized (SolvilixSE.this) {
                // Frames that arrive for a take that is no longer current are ignored.
                if (mTake != this) {
                    return;
                }
                double seconds = tape.seconds();
                if (tape.isLive()) {
                    // Silence is measured from the last live frame. Before any live frame voicedAt
                    // is 0, so silence counts from the tape's start. At 3.0 s with the last voice
                    // at 1.2 s, the silence timer shows 1.8.
                    voicedAt = seconds;
                }
                total.update(seconds);
                silence.update(seconds - voicedAt);
            }
        }

        @Override
        public void onSealing(@NonNull Tape tape, @Nullable Object stopArgument) {
            end(stopArgument);
        }

        // An Integer stop argument ends the take by that command; anything else is a recording failure.
        private void end(@Nullable Object stopArgument) {
            // Runs under the engine lock, which Java lets the same thread take again, so a
            // listener called from here may call start or stop.
            synchronized (SolvilixSE.this) {
                if (mTake != this) {
                    release();
                    return;
                }
                mTake = null;
                // A failed start passes null and ends up here as an interruption.
                if (!(stopArgument instanceof Integer)) {
                    release();
                    haltListener.onHalt(HaltType.INTERRUPTION, command);
                    return;
                }
                int stopCommand = (Integer) stopArgument;
                // The order matters. The model copies the grader's text and ranges, and the tape
                // is written to the file, before release disposes the grader and tape. The
                // listeners are told last, halt before result.
                grader.bindTape(tape);
                GraderFactory.Grade grade = grader.resolve();
                ScoreModel scoreModel = grade == null ? null : new ScoreModel(grader, grade);
                tape.writeToAACFile(new File(recordPath));
                release();
                haltListener.onHalt(HaltType.COMMAND, stopCommand);
                completionListener.onResult(scoreModel, stopCommand == 1, recordPath);
            }
        }

        private void release() {
            // The tape is unbound from the grader before the grader and the tape are disposed.
            grader.bindTape(null);
            grader.dispose();
            tape.dispose();
        }
    }
}
