/*
 * Horizontal scroll view that forwards every scroll change to an optional ScrollListener, passing
 * itself with the new and old offsets. Until setScrollViewListener is called, scrolling behaves as
 * in a plain HorizontalScrollView.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.dradedex.app.listener.ScrollListener;

public class SearchTypeScrollView extends HorizontalScrollView{

	/**
	 * Stays null until setScrollViewListener is called; onScrollChanged checks it before every
	 * callback.
	 */
	private ScrollListener scrollViewListener = null;

	public SearchTypeScrollView(Context context) {
		super(context);
	}

	public SearchTypeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchTypeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class updates its state first, so the listener sees a view that already has its
		// new offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {  
            scrollViewListener.onScrolled(this, l, t, oldl, oldt);  
        }  
	}

}
