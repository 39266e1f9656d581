package com.dradedex.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Gives up intercepting once a gesture turns mainly horizontal.
 */
public class MyScrollView extends ScrollView {
	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollGestureListener());
	private boolean allowIntercept = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A new finger down re-arms interception for the gesture it starts.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			allowIntercept = true;
		}
		// The detector sees only events the ScrollView itself would intercept.
		return super.onInterceptTouchEvent(ev)
				&& gestureDetector.onTouchEvent(ev);
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// Once false, this stays false until the next ACTION_DOWN.
			if (allowIntercept) {
				// Only keep intercepting while the gesture is mainly vertical
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					allowIntercept = true;
				} else {
					allowIntercept = false;
				}
			}
			return allowIntercept;
		}
	}
}
