// Stands in for Afinal's FinalHttp (net.tsz.afinal.FinalHttp): get(url, params, callback) is GET,
// post(url, params, callback) is POST; sent with HttpURLConnection on a background thread, the callback run on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class FinalHttp {

    private static final FinalHttp INSTANCE = new FinalHttp();
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    public static FinalHttp getInstance() {
        return INSTANCE;
    }

    /** Requests sent whose callback is not yet posted to the main thread (BackendRule waits on it). */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        String query = params == null ? "" : params.getParamString();
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        send("GET", url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, params, callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final String method, final String url, final AjaxParams params, AjaxCallBack<? extends Object> cb) {
        final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
        final Handler main = new Handler(Looper.getMainLooper());
        if (callBack != null) {
            callBack.onStart();
        }
        IN_FLIGHT.incrementAndGet();
        new Thread("afinal-http") {
            @Override
            public void run() {
                Runnable result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(canonical(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(method);
                    if (params != null) {
                        conn.setDoOutput(true);
                        String boundary = "----afinal" + System.nanoTime();
                        byte[] form = params.getParamString().getBytes("UTF-8");
                        conn.setRequestProperty("Content-Type", params.hasFiles() ? "multipart/form-data; boundary=" + boundary
                                : "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        if (params.hasFiles()) {
                            params.writeMultipart(out, boundary);
                        } else {
                            out.write(form);
                        }
                        out.close();
                    }
                    final int status = conn.getResponseCode();
                    final String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    final IOException e = new IOException("HTTP " + status + " " + conn.getResponseMessage());
                    conn.disconnect();
                    if (status >= 300) {
                        result = new Runnable() {
                            public void run() {
                                callBack.onFailure(e, status, body);
                            }
                        };
                    } else {
                        result = new Runnable() {
                            public void run() {
                                callBack.onSuccess(body);
                            }
                        };
                    }
                } catch (final IOException e) {
                    result = new Runnable() {
                        public void run() {
                            callBack.onFailure(e, 0, e.getMessage());
                        }
                    };
                } finally {
                    if (callBack != null && result != null) {
                        main.post(result);
                    }
                    IN_FLIGHT.decrementAndGet();
                }
            }
        }.start();
    }

    /** Percent-encodes (as UTF-8) the characters a URL may not carry raw, as Android's HTTP stack does. */
    private static String canonical(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.trim().getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
