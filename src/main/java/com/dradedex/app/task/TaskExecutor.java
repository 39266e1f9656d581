/*
 * Wraps a ThreadPoolExecutor with a 30-slot queue and runs Job objects on it, with optional
 * timeouts and cancellation. execute starts the Job's runnable, remembers its Future by Job, and
 * posts a timeout message to a main-thread handler. When that message arrives, the handler calls
 * onTimeout on an unfinished job and then cancels it. cancelTask interrupts the running Future.
 */
package com.dradedex.app.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradedex.app.util.Job;

import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {

    protected static final String TAG = TaskExecutor.class.getSimpleName();

    private ArrayBlockingQueue<Runnable> queue;

    private ThreadPoolExecutor executor;

    /**
     * Bound to the main looper, so timeout handling always runs on the UI thread. Message 1
     * carries the Job; message 0 does nothing.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    break;
                }
                case 1: {
                    Job job = ((Job) msg.obj);
                    if (job != null) {
                        // The timeout message is never withdrawn, so a job that already finished
                        // is only cancelled here, without onTimeout.
                        final boolean finished = job.isFinished();
                        if (!finished) {
                            job.onTimeout();
                        }
                        job.cancel();
                    }
                    break;
                }
            }
        }

        ;
    };

    /**
     * Weak keys let an entry disappear once nothing else refers to the Job; all access is under
     * the map's own lock.
     */
    private WeakHashMap<Job, Future<?>> futures = new WeakHashMap<Job, Future<?>>();

    @SuppressWarnings("unused")
    private TaskExecutor() {
    }

    public TaskExecutor(final int corePoolSize, final int maxPoolSize, final boolean allowCoreThreadTimeout, final long seconds, final int priority) {
        // Extra threads beyond the core count start only when these 30 slots are full. With 10
        // core threads, an 11th starts at the 41st task still waiting.
        queue = new ArrayBlockingQueue<Runnable>(30);
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, seconds,
                TimeUnit.SECONDS, queue, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setPriority(priority);
                return thread;
            }

        }, new RejectedExecutionHandler() {

            // When the queue and all threads are full, the task is dropped without an exception
            // being thrown to the caller.
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                executor.remove(r);
            }

        });
        // allowCoreThreadTimeOut only exists from Gingerbread on, so older devices keep their core
        // threads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
        }
    }

    public TaskExecutor(final int corePoolSize, final int maxPoolSize, final long seconds, final int priority) {
        this(corePoolSize, maxPoolSize, false, seconds, priority);
    }

    public void execute(Job task) {
        if (task != null) {
            // A timeout of 0 or less means the job never times out; otherwise the check fires that
            // many milliseconds later.
            if (task.getTimeoutMillis() > 0) {
                Message msg = mainHandler.obtainMessage(1, task);
                mainHandler.sendMessageDelayed(msg, task.getTimeoutMillis());
            }
            // Submitting and recording under one lock means cancelTask sees either no Future or
            // the stored one, never a half-registered job.
            synchronized (futures) {
                Future<?> future = executor.submit(task.getTask());
                task.setQueue(this);
                futures.put(task, future);
            }
        }

    }

    public void cancelTask(Job task) {
        if (task != null) {
            Future<?> future;
            synchronized (futures) {
                future = futures.remove(task);
            }
            if (future != null) {
                // cancel(true) interrupts the thread if the job is already running.
                future.cancel(true);
            }
            executor.remove(task.getTask());
        }
    }

}
