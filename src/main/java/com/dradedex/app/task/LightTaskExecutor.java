/*
 * Gives one shared small pool from TaskExecutor: 2 core threads, at most 8, idle threads dropped
 * after 3 seconds, thread priority 5.
 */
package com.dradedex.app.task;

/**
 * 轻量级任务执行器
 *
 */
public class LightTaskExecutor extends TaskExecutor {

    protected static final String TAG3 = LightTaskExecutor.class.getSimpleName();
    private static LightTaskExecutor instance;

    private LightTaskExecutor() {
        super(2, 8, 3, 5);
    }

    /**
     * The unsynchronized check is the fast path; the class lock makes sure only one instance is
     * ever built.
     */
    public static LightTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LightTaskExecutor.class) {
            if (instance == null) {
                instance = new LightTaskExecutor();
            }
        }
        return instance;
    }

}
