// Stands in for Afinal's AjaxCallBack (net.tsz.afinal.http.AjaxCallBack): the callbacks of a request.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
