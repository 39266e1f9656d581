/*
 * Receives scroll changes of a SearchTypeScrollView: the view, then the current l and t, then the
 * old ones.
 */
package com.dradedex.app.listener;

import com.dradedex.app.view.SearchTypeScrollView;

public interface ScrollListener {
	public void onScrolled(SearchTypeScrollView scrollView,
			int l, int t, int oldl, int oldt);
}
