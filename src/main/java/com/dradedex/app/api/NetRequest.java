/*
 * Wraps one afinal HTTP call and passes itself as the callback. Each request method stores the
 * URL, listener and caller-supplied result object, and logs analytics events. On success the body
 * is parsed into the result object, whose isAvailable decides between the listener's onSuccess and
 * onError. On transport failure the error code and message are copied into it and onFail is
 * called. Error paths also measure elapsed time, take the host from the URL and start a ReportTask
 * thread that resolves the host and passes everything to ErrorReporter. The fields hold
 * per-request state, so one instance serves one request at a time.
 */
package com.dradedex.app.api;

import android.text.TextUtils;

import com.dradedex.app.AppConfig;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BaseApp;
import com.dradedex.app.model.BaseResult;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetRequest<T extends BaseResult> extends BaseCallback<String> {


    private String url;
    /**
     * Set only by requestGet and requestPost; requestWithParams leaves it as it was, so the
     * callbacks measure from whatever value it holds.
     */
    private long startTime;
    private ResultListener listener;
    /**
     * onSuccess parses into this object and onFailure fills it, then it goes back to the listener,
     * so it must be non-null.
     */
    private T response;

    public void requestGet(String url, ResultListener<T> listener, T object) {
        this.url = url;
        this.listener = listener;
        this.response = object;

        // GET sends only the model parameter; the common device fields added for POST are not
        // included.
        UploadParams params = UploadParams.create();
        params.put("model", AppConfig.model);
        startTime = System.currentTimeMillis();
        MobclickAgent.onEvent(BaseApp.getAppContext(), "net_req");
        TCAgent.onEvent(BaseApp.getAppContext(), "net_req");
        net.tsz.afinal.FinalHttp.getInstance().get(url, params, this);
    }


    public void requestPost(String url, UploadParams params, ResultListener<T> listener, T object) {

        this.url = url;
        this.listener = listener;
        this.response = object;

        // Adds channel, version and device fields to the caller's params object in place.
        addCommonParams(params);
        startTime = System.currentTimeMillis();
        MobclickAgent.onEvent(BaseApp.getAppContext(), "net_req");
        TCAgent.onEvent(BaseApp.getAppContext(), "net_req");
        net.tsz.afinal.FinalHttp.getInstance().post(url, params, this);
    }

    /**
     * Plain AjaxParams: no common params are added, and only the TCAgent event is logged.
     */
    public void requestWithParams(String url, net.tsz.afinal.http.AjaxParams params, ResultListener<T> listener, T object)
    {
        this.listener = listener;
        this.response = object;
        this.url = url;
        TCAgent.onEvent(BaseApp.getAppContext(), "net_req");
        net.tsz.afinal.FinalHttp.getInstance().post(url, params, this);
    }

    private void addCommonParams(UploadParams params) {
        params.put("channel", AppConfig.channel);
        params.put("appversion", AppConfig.appVersion);
        String deviceId = AppPrefs.getInstance().getDeviceString();
        // An empty device string or IMEI is left out rather than sent blank; the other fields are
        // always put.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceid", deviceId);
        }

        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            params.put("imei", AppConfig.deviceId);
        }
        params.put("mac", AppConfig.mac);
        params.put("androidId", AppConfig.androidId);
        params.put("model", AppConfig.model);
        params.put("vendor", AppConfig.vendor);
        // Appending "" turns the int into text, e.g. 1080 becomes "1080".
        params.put("screenWidth", AppConfig.screenWidth + "");
        params.put("screenHeight", AppConfig.screenHeight + "");
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        MobclickAgent.onEvent(BaseApp.getAppContext(), "net_ok");
        TCAgent.onEvent(BaseApp.getAppContext(), "net_ok");

        // Parsing happens before the listener check, so the result object is filled even without a
        // listener.
        response.parse(t);
        if (listener != null) {
            // An HTTP success can still hold a result that isAvailable rejects; such results go to
            // onError and are reported, not to onSuccess.
            if (!response.isAvailable()) {
                listener.onError(response);
                // report
                int timeInterval = (int) (System.currentTimeMillis() - startTime);
                // Wraps the result's error code in an exception so it takes the same report path
                // as transport failures.
                Exception exception = new ResponseException(response.getErrorCode());

                URL reqUrl = null;
                // A malformed URL only prints a stack trace and skips the report; the listener was
                // already notified above.
                try {
                    reqUrl = new URL(url);
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }

                if(reqUrl != null)
                {
                    String host = reqUrl.getHost();
                    // Host lookup can block on DNS, so it runs on its own thread rather than
                    // inside this callback.
                    new ReportTask(exception, url, timeInterval, host).start();
                }
            } else {
                listener.onSuccess(response);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {

        super.onFailure(t, errorNo, strMsg);
        MobclickAgent.onEvent(BaseApp.getAppContext(), "net_fail");
        TCAgent.onEvent(BaseApp.getAppContext(), "net_fail");

        // Elapsed milliseconds, e.g. a start at 1000 and a failure at 41000 give 40000.
        int timeInterval = (int) (System.currentTimeMillis() - startTime);
        URL reqUrl = null;
        try {
            reqUrl = new URL(url);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        if(reqUrl != null)
        {
            String host = reqUrl.getHost();
            new ReportTask((Exception) t, url, timeInterval, host).start();
        }
        // afinal's error number and message go into the result so the listener reads failures from
        // the same object as successes.
        response.setErrorCode(errorNo);
        response.setErrorMsg(strMsg);
        if (listener != null) {
            listener.onFail(response);
        }
    }


    /**
     * One thread per report, holding the values captured in the callback rather than reading this
     * NetRequest's fields later.
     */
    private class ReportTask extends Thread
    {
        private Exception error;
        private String url;
        private String host;
        private int elapsed;

        public ReportTask(Exception t, String url, int elapsed, String host)
        {
            this.error = t;
            this.url = url;
            this.elapsed = elapsed;
            this.host = host;
        }

        @Override
        public void run() {
            String ip = resolveHost(host);
            ErrorReporter.instance().report(error, url, ip, elapsed, host);
        }
    }

    /**
     * Blocking lookup that returns the address as text, such as a dotted IPv4 string, or null when
     * the host is unknown.
     */
    public String resolveHost(String host)
    {
        InetAddress address = null;
        try
        {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        return (address != null) ? address.getHostAddress() : null;
    }
}
