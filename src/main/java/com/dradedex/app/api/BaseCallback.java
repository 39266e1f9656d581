package com.dradedex.app.api;

/**
 * Both onLoading and onStart are final and empty, so subclasses cannot override them.
 */
public abstract class BaseCallback<RESULT> extends net.tsz.afinal.http.AjaxCallBack<RESULT>
{

    @Override
    public final void onLoading(long total, long current)
    {

    }

    @Override
    public final void onStart()
    {

    }
}
