/*
 * Runs submitted Runnables one at a time, in submission order, on a dedicated HandlerThread. Tasks
 * wait in a queue guarded by the executor's monitor; toNext posts the head to the thread's
 * Handler, and each Task calls toNext again when it finishes, so at most one task is posted at
 * once. Until the looper is prepared the Handler is null and tasks only accumulate, then
 * onLooperPrepared starts the chain. executeThenQuit adds a last task that quits the thread and
 * closes the executor, and tryToJoin lets a running task queue a follow-up only when nothing else
 * waits.
 */
package com.solvilix.yase;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    public interface UserInfoCarrier {
        @Nullable
        Object getUserInfo();
    }

    public SerialExecutor(String name) {

        // The Handler is created in onLooperPrepared because new Handler() binds to the calling
        // thread's looper, which there is mThread's.
        mThread = new HandlerThread(name){
            @Override
            protected void onLooperPrepared() {

                synchronized ( SerialExecutor.this ) {

                    mHandler = new Handler();
                    // Drains tasks queued before the looper existed, since executeOrNot skips
                    // toNext while mHandler is null.
                    toNext();
                }
            }
        };
        mThread.start();
    }

    public boolean executeOrNot(@NonNull Runnable command) { return executeOrNot(command, null); }

    public boolean executeOrNot(@NonNull Runnable command, @Nullable Object userInfo) {

        synchronized ( SerialExecutor.this ) {

            if(! end) {

                mTasks.offer(new Task(command, userInfo));
                // Only restarts the chain when idle; if a task is posted, its finally picks up the
                // new entry, and posting here too would start a second chain.
                if (mHandler != null && mStopped) {
                    toNext();
                }
            }

            // Once executeThenQuit has succeeded, commands are dropped and false is returned.
            return ! end;
        }
    }

    public void executeThenQuit(@NonNull final Runnable command) { executeThenQuit(command, null); }

    public void executeThenQuit(@NonNull final Runnable command, @Nullable Object userInfo) {
        // Holding the monitor across queueing and setting end keeps any other thread from queueing
        // behind the quit task.
        synchronized ( SerialExecutor.this ) {
            if(executeOrNot(new Runnable() {

                @Override
                public void run() {
                    try {
                        command.run();
                    } catch (Throwable e) {
                        return;
                    }

                    finally {
                        // Because end is set right after this task is queued, it is the last task,
                        // and the thread quits whether or not command throws.
                        mThread.quit();
                    }
                }

            }, userInfo)) end = true;
        }
    }

    // Queues the command only if nothing else is pending; otherwise returns the next pending task.
    @Nullable
    public UserInfoCarrier tryToJoin(@NonNull Runnable command) {

        Task peep = null;
        // Only callable from inside a task running on the executor's own thread.
        if(Thread.currentThread() != mThread) throw new IllegalThreadStateException();

        synchronized ( SerialExecutor.this ) {
            // The emptiness check and queueing share one lock, so no other thread's task can slip
            // in between; null means queued, otherwise the waiting Task is returned, left in the
            // queue, for its user info.
            if (mTasks.isEmpty()) {

                if(! executeOrNot(command, null)) throw new IllegalStateException();
            } else {

                peep = mTasks.peek();
            }
        }

        return peep;
    }

    private void toNext() {

        synchronized ( SerialExecutor.this ) {
            Runnable blob = mTasks.poll();
            // An empty queue marks the executor stopped, so the next executeOrNot restarts the
            // chain.
            mStopped = (null == blob);
            if(! mStopped) mHandler.post(blob);
        }
    }

    @Override
    public void execute(@NonNull Runnable command) {
        this.executeOrNot(command);
    }

    private class Task implements UserInfoCarrier, Runnable {

        Task(@NonNull Runnable command, @Nullable Object userInfo){
            this.mCommand = command;
            this.mUserInfo = userInfo;
        }

        // UserInfoCarrier
        @Override
        public @Nullable Object getUserInfo() {
            return this.mUserInfo;
        }

        // Runnable
        @Override
        public void run() {
            try {
                this.mCommand.run();
            } catch (Throwable e) {
                return;
            }

            finally {
                toNext();
            }
        }

        final @NonNull Runnable mCommand;
        final @Nullable Object mUserInfo;
    }

    private Handler mHandler = null;
    private boolean mStopped = true;
    /**
     * Touched only while holding the executor's monitor.
     */
    private final Queue<Task> mTasks = new ArrayDeque<>();
    private final HandlerThread mThread;
    /**
     * Set once by executeThenQuit and never cleared.
     */
    private boolean end = false;
}
