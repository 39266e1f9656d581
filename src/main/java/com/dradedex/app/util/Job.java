/*
 * Base for deferred work: subclasses implement doWork, which a TaskExecutor runs through
 * getTask(), with LightTaskExecutor as the default queue. After doWork returns, the job is marked
 * finished and sent to a main-thread Handler, which calls onFinished unless the job was cancelled.
 * The job is then removed from its queue. cancel() removes it from the queue and sets the flag
 * that stops onFinished.
 */
package com.dradedex.app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradedex.app.task.LightTaskExecutor;
import com.dradedex.app.task.TaskExecutor;

public abstract class Job {
    protected static final String TAG = Job.class.getSimpleName();

    /**
     * Static counter that gives each job a name such as Job-0, then Job-1.
     */
    private static int instanceCount = 0;
    private String name;
    private TaskExecutor queue;

    private boolean cancelled;
    private boolean finished;

    private long timeoutMillis;

    /**
     * A helper handler to hand finished jobs back to the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Job job = ((Job) msg.obj);
                    // The flag is read on the main thread when the message is handled, so a
                    // cancel() made after doWork but before this point still stops onFinished.
                    if (!job.isCancelled()) job.onFinished();
                    break;
            }
        }
    };

    public Job() {
        name = "Job-" + (instanceCount++);
        queue = LightTaskExecutor.getInstance();

        timeoutMillis = 30000; // 30 seconds by default.
    }

    /**
     * Removes the job from its queue if one is set, then sets the flag; if doWork already ran,
     * only the flag has any effect.
     */
    public void cancel() {
        if (queue != null) {
            queue.cancelTask(this);
        }

        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Empty hook; getTimeoutMillis gives the 30-second default for callers that act on it.
     */
    public void onTimeout() {

    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    protected abstract void doWork();

    /**
     * Replaces the default executor; set it before submitting so that cancel and completion remove
     * the job from the queue that holds it.
     */
    public final void setQueue(TaskExecutor queue) {
        this.queue = queue;
    }

    /**
     * Runs in main thread.
     */
    protected void onFinished() {

    }

    public Runnable getTask() {
        return task;
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Order matters: finished is set and the message is queued before the job leaves its
            // queue, so onFinished never sees an unfinished job.
            doWork();
            finished = true;

            Message msg = handler.obtainMessage(1, Job.this);
            handler.sendMessage(msg);
            if (queue != null) {
                queue.cancelTask(Job.this);
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {
        if (queue != null) {
            queue.cancelTask(this);
        }
        super.finalize();
    }

    public boolean isFinished() {
        return finished;
    }
}
