/*
 * ScrollView that reports each scroll change to a ScrollViewListener and, on every draw, tells a
 * FixHeadListener whether the scroll position has reached the top of its first child. onLayout
 * caches that child, which it casts to LinearLayout, and dispatchDraw compares getScrollY with
 * that child's top. It calls onFixHead or onUnfixHead on every frame, not only when the state
 * changes.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	public interface ScrollViewListener {
		void onScrolled(ObservableScrollView scrollView, int x, int y,
				int oldx, int oldy);

	}

	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * Set during a changed layout pass; dispatchDraw reads it, which relies on layout running
	 * before the first draw.
	 */
	View scrollChild;

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			LinearLayout child = (LinearLayout) getChildAt(0);
			if (child != null) {
				scrollChild = child;
			}
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The test is greater-or-equal, so a scroll exactly at the child's top already counts as
		// fixed.
		if (getScrollY() >= scrollChild.getTop()) {
			fixHead();
			canvas.save();
		} else {
			unfixHead();
		}
	}

	private FixHeadListener fixHeadListener;

	private void fixHead() {
		if (fixHeadListener != null) {
			fixHeadListener.onFixHead();
		}
	}

	private void unfixHead() {
		if (fixHeadListener != null) {
			fixHeadListener.onUnfixHead();
		}
	}

	public void setFixHeadListener(FixHeadListener fixHeadListener) {
		this.fixHeadListener = fixHeadListener;
	}

	public interface FixHeadListener {
		void onFixHead();

		void onUnfixHead();
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			// Passes the new and previous offsets through unchanged, after the superclass has
			// updated its own state.
			scrollViewListener.onScrolled(this, x, y, oldx, oldy);
		}
	}

}
