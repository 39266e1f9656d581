/*
 * Lazily created singleton that receives the details of a failed request (exception, URL, resolved
 * IP, elapsed time and host) and hands them to the main thread by wrapping them in a
 * ReportRunnable posted through MainThread. NetRequest calls it from its ReportTask threads after
 * the host has been looked up.
 */
package com.dradedex.app.api;

import com.dradedex.app.MainThread;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;

public class ErrorReporter
{
    private final int timeoutSeconds = 40;

    private Vector<Object> pending = new Vector<>();

    private String probeHost = "www.baidu.com";

    /**
     * Holder idiom: the JVM creates INSTANCE only when instance() first touches InstanceHolder,
     * and class initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceHolder
    {
        private static final ErrorReporter INSTANCE = new ErrorReporter();
    }

    public static final ErrorReporter instance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns right away; the runnable carries copies of the arguments, so the later main-thread
     * work reads the values from report time.
     */
    public void report(Exception exception, String url, String ip, int timeInterval, String host)
    {
        MainThread.post(new ReportRunnable(exception, url, ip, timeInterval, host));
    }

    private class ReportRunnable implements Runnable
    {
        private Exception error;
        private String url;
        private String host;
        private int elapsed;
        private String ip;
        /**
         * ip may be null, since NetRequest.resolveHost returns null when the host cannot be
         * resolved.
         */
        public ReportRunnable(Exception t, String url, String ip, int elapsed, String host)
        {
            this.error = t;
            this.url = url;
            this.ip = ip;
            this.elapsed = elapsed;
            this.host = host;
        }

        @Override
        public void run()
        {
            // no error type leads to any further handling
            if (error instanceof IOException || error instanceof ResponseException || !(error instanceof JSONException))
            {
            }
        }
    }
}
