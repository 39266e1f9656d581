/*
 * Forwards Runnables to a Handler bound to the main Looper, so code on any thread can run work on
 * the UI thread now or after a delay, returning whether it was queued.
 */
package com.dradedex.app;

import android.os.Handler;
import android.os.Looper;

/**
 * 特别注意：这个线程不适合做网络请求的工作
 */
public class MainThread {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    @SuppressWarnings("unused")
    private static Object lock = new Object();

    public static final boolean post(Runnable r)
    {
        return mainHandler == null ? false : mainHandler.post(r);
    }

    public static final boolean postDelayed(Runnable r, long delayMillis)
    {
        return mainHandler == null ? false : mainHandler.postDelayed(r, delayMillis);
    }
}
