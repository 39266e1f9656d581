package com.dradedex.app.api;

/**
 * Both a overloads are final and empty, so subclasses cannot override them.
 */
public abstract class BaseCallback<RESULT> extends net.tsz.afinal.d.a_2<RESULT>
{

    @Override
    public final void a(long total, long current)
    {

    }

    @Override
    public final void a()
    {

    }
}
