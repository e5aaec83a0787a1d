/*
 * Drives one evaluation at a time on the shared engine and turns the engine's callbacks into
 * EngineListener calls. start2 bumps a session counter, stops the engine with command 3, resets
 * the task, listener and result, and then starts the engine with two timers and two listeners.
 * Each of these two listeners remembers the session it was made for and drops callbacks from older
 * runs. The timers record durations in the result and stop the engine at a time or silence limit,
 * the halt listener reports cancel, end or error, and the completion listener builds the grade.
 * Every report is posted to the main looper.
 */
package com.solvilix.tools.se;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solvilix.tools.se.file.FileUtils;
import com.solvilix.yase.CompletionListener;
import com.solvilix.yase.HaltListener;
import com.solvilix.yase.HaltType;
import com.solvilix.yase.ScoreModel;
import com.solvilix.yase.SolvilixSE;

/**
 * Runs one evaluation at a time on the shared SolvilixSE engine and relays its callbacks to an
 * EngineListener on the main thread.
 */
public class SolvilixEngineClient {

    private Context context;

    private EngineListener listener;
    private EngineTask task;
    private EngineResult result;
    /**
     * Set by cancel, so that the completion callback of the cancelled run produces neither a grade
     * nor an error.
     */
    private boolean cancelled = false;
    private Handler handler;
    private boolean running = false;
    /**
     * Incremented by each start2, and the halt and completion listeners compare their captured
     * copy with it to ignore callbacks from a replaced run.
     */
    private volatile int session = 0;

    public SolvilixEngineClient(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public void init() {
        SolvilixSE.sharedEngine(context).prepare();
        log("init yase");
    }

    public void destroy() {
        SolvilixSE.sharedEngine(context).cleanup();
        context = null;
        listener = null;
        log("destroy yase");
    }

    public void start2(@NonNull EngineTask task, @Nullable EngineListener listener) {
        // The counter moves before stop(3), so the previous run's halt, whenever it arrives, fails
        // its session check and reports no cancel for the old task.
        session++;
        SolvilixSE.sharedEngine(context).stop(3);
        this.task = task;
        this.listener = listener;
        // A fresh result for each run keeps the durations and phrases of an earlier run out of
        // this one, because buildResult only appends.
        result = new EngineResult();
        cancelled = false;
        // The halt and completion listeners are created here, after the increment, so they capture
        // this run's session.
        SolvilixSE.sharedEngine(context).start(task.data, task.recordPath, createTotalTimer(), createSilenceTimer(),
                createHaltListener(), createCompletionListener());
        notifyStarted();
    }

    public boolean isRunning() {
        return running;
    }

    private SolvilixSE.Timer createTotalTimer() {
        return new SolvilixSE.Timer() {
            public void update(double v) {
                log("enter total value(s): " + v);
                // The engine reports seconds, so for example 2.345 becomes 2345 ms, with the cast
                // truncating any fraction.
                result.totalDurationMs = (long) (v * 1000);
                // Stopping with command 2 ends the run through handleHalt as an end with isValid
                // set to false.
                if (result.totalDurationMs > task.durationMs) {
                    log("update stop");
                    SolvilixSE.sharedEngine(context).stop(2);
                }
                notifyRecording(result.totalDurationMs);
            }
        };
    }

    private SolvilixSE.Timer createSilenceTimer() {
        return new SolvilixSE.Timer() {
            public void update(double v) {
                log("enter silence value(s): " + v);
                result.silenceDurationMs = (long) (v * 1000);
                // More than 1.5 seconds of silence stops the run the same way, with command 2.
                if (v > 1.5) {
                    log("silence stop");
                    SolvilixSE.sharedEngine(context).stop(2);
                }
            }
        };
    }

    /**
     * 引擎停止回调：command 时按停止指令通知取消或结束，interruption 时通知错误
     */
    private HaltListener createHaltListener() {
        final int id = session;
        return new HaltListener() {
            @Override
            public void onHalt(@Nullable HaltType haltType, @Nullable Object extra) {
                log("enter on halt: " + haltType);
                // A halt from an older session changes neither running nor the listener.
                if (id != session) {
                    return;
                }
                running = false;
                // A halt whose extra is not an Integer only clears running, and the listener hears
                // nothing about it.
                if (!(extra instanceof Integer)) {
                    return;
                }
                int code = (int) extra;
                switch (haltType) {
                    case INTERRUPTION:
                        notifyError(new EngineError(EngineError.CODE_EXCEPTION, "unknown error"));
                        break;
                    case COMMAND:
                        handleHalt(code);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private CompletionListener createCompletionListener() {
        final int id = session;
        return new CompletionListener() {
            public void onResult(ScoreModel scoreModel, boolean valid, String recordFile) {
                // 录音时长小于100ms时删除录音文件并返回错误
                log("enter on result");
                // A cancelled run reports only through onCancel on the halt path, and a stale
                // session belongs to a run that has been replaced.
                if (cancelled || id != session) {
                    log("is cancel action, return");
                    return;
                }
                if (scoreModel == null) {
                    notifyError(new EngineError(EngineError.CODE_INVALID_INPUT, "invalid input"));
                } else if (valid && result.totalDurationMs < 100) {
                    FileUtils.deleteFile(task.recordPath);
                    notifyError(new EngineError(EngineError.CODE_INVALID_RECORD, "invalid record"));
                } else {
                    buildResult(scoreModel);
                }
            }
        };
    }

    private void buildResult(ScoreModel model) {
        double gop = model.gop();
        // For example, a gop of 0.856 gives (int) 85.6 = 85, and values from 0 to 100 pass through
        // the modulo unchanged.
        result.score = ((int) (gop * 100)) % 101;
        result.sentence = model.getText();
        for (int i = 0; i < model.countOfPhrases(); i++) {
            EngineResult.PhraseResult phraseResult = new EngineResult.PhraseResult();
            phraseResult.startIndex = model.rangeLowerOfPhrase(i);
            phraseResult.endIndex = model.rangeUpperOfPhrase(i);
            phraseResult.phrase = result.sentence.substring(phraseResult.startIndex, phraseResult.endIndex);
            // A phrase counts as correct at a gop of 0.6 or more: 0.6 is correct and 0.59 is not.
            phraseResult.isCorrect = model.gopOfPhrase(i) >= 0.6;
            phraseResult.gopOfPhrase = model.gopOfPhrase(i);
            result.phraseResults.add(phraseResult);
        }
        notifyGrade();
    }

    public void stop2() {
        // Command 1 is the only one that handleHalt reports as a valid end.
        SolvilixSE.sharedEngine(context).stop(1);
    }

    public void cancel() {
        cancelled = true;
        SolvilixSE.sharedEngine(context).stop(3);
    }

    private void notifyRecording(final long durationMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecording(durationMs);
                }
            }
        });
    }

    private void notifyStarted() {
        running = true;
        // task and listener are read when the runnable runs rather than when it is posted, so a
        // later start2 or destroy changes what is reported or drops the report.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStarted(task);
                }
            }
        });
    }

    private void notifyEnd(final boolean valid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnd(task, valid);
                }
            }
        });
    }

    private void notifyCancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(task);
                }
            }
        });
    }

    private void notifyError(final EngineError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(task, error);
                }
            }
        });
    }

    private void notifyGrade() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGrade(task, result);
                }
            }
        });
    }

    // 指令 3 为取消，其余视为结束，仅指令 1 的结束为有效
    private void handleHalt(int command) {
        switch (command) {
            case 3:
                notifyCancel();
                break;
            default:
                notifyEnd(command == 1);
        }
    }

    private void log(String text) {
        Log.d("YaseManager", text);
    }
}
