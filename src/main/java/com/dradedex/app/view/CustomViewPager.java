/*
 * A HorizontalScrollView that receives move events only after a gesture is clearly horizontal.
 * ACTION_DOWN records the raw start point. Moves are dropped until a drag is recognised; after
 * that the parent is told not to intercept, and every further move goes to the scroller. ACTION_UP
 * clears the flag.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 *   设置 翻页控件
 */
public class CustomViewPager extends HorizontalScrollView {

	//-----------------------------------------------------------
	private float	downX, downY, moveX;
	private float	moveY;
	private boolean dragging = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	//-----------------------------------------------------------
	public CustomViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if( ev.getAction() == MotionEvent.ACTION_DOWN){
			downX = ev.getRawX();
			downY = ev.getRawY();
		}else if( ev.getAction() == MotionEvent.ACTION_MOVE){
			moveX = ev.getRawX();
			moveY = ev.getRawY();

			// Once dragging, later moves skip the threshold test, so small vertical drift does not
			// stop the scroll.
			if( dragging ==  true){
				getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(ev);
			}
			
			// A drag starts only with under 5px of vertical travel and over 20px of horizontal
			// travel; 25px across and 3px down starts one, but 25px across and 8px down does not,
			// and that move is not handled.
			if( (Math.abs(moveY - downY) < 5) && ((Math.abs(moveX - downX)) > 20)){
				dragging = true;
			}else{
				return result;
			}
		}else if( ev.getAction() == MotionEvent.ACTION_UP ){
			dragging = false;
		}
		result = super.dispatchTouchEvent(ev);
		return result;
		
	}
}
