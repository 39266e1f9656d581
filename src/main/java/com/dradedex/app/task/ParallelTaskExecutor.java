/*
 * Gives one shared TaskExecutor for many parallel jobs: 10 core threads, up to 100, 10-second
 * keep-alive, thread priority 4, core threads never time out.
 */
package com.dradedex.app.task;

import com.dradedex.app.util.Job;

/**
 * 并行任务执行器
 *
 */
public class ParallelTaskExecutor extends TaskExecutor {

    protected static final String TAG2 = ParallelTaskExecutor.class.getSimpleName();

    private static ParallelTaskExecutor instance;

    private ParallelTaskExecutor() {
        super(10, 100, false, 10, 4);
    }

    /**
     * The first check avoids the lock once the instance exists; the second, under the class lock,
     * keeps two racing callers from each creating one.
     */
    public static ParallelTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ParallelTaskExecutor.class) {
            if (instance == null) {
                instance = new ParallelTaskExecutor();
            }
        }
        return instance;
    }

    /**
     * Static shortcut, so callers can submit a Job without fetching the instance first.
     */
    public static void execute2(Job task) {
        getInstance().execute(task);
    }

}
