// Stands in for Afinal's AjaxCallBack (net.tsz.afinal.http.AjaxCallBack, obfuscated net.tsz.afinal.d.a_2):
// a() onStart, a(total, current) onLoading, a(t) onSuccess, a(t, errorNo, strMsg) onFailure.
package net.tsz.afinal.d;

public abstract class a_2<T> {

    public void a() {
    }

    public void a(long total, long current) {
    }

    public void a(T t) {
    }

    public void a(Throwable t, int errorNo, String strMsg) {
    }
}
