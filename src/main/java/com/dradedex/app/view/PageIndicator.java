/*
 * ViewPager page-change listener that also takes a further page-change listener through a setter.
 */
package com.dradedex.app.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
