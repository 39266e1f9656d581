/*
 * Vertical scroll view that reports whether it sits at the top, at the bottom or in between to a
 * ScanScrollChangedListener. On current platforms the state comes from onOverScrolled and the
 * clamp flags. Below API level 9 it comes from onScrollChanged, which compares the offset and the
 * view height with the child height. Both paths then call notifyScrollState, which sends one
 * callback per call, even when the state is unchanged.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 *
 * 智能ScrollView
 *
 */

public class SmartScrollView extends ScrollView {

    /**
     * Starts true so an unscrolled view counts as being at the top.
     */
    private boolean atTop = true;
    private boolean atBottom = false;
    private ScanScrollChangedListener scrollListener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ScanScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At offset 0 the view counts as at the top only if the scroll was clamped there. At any
        // other offset, a clamped scroll means the bottom.
        if (scrollY == 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 低于2.3的版本通过此方法监测atTop与atBottom状态
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollState();
        }
    }

    /**
     *      ScrollView的3种状态
     *      TOP scrollview在最顶部
     *      BOTTOM scrollview在底部
     *      MIDDLE scrollview在中间
     */
    private void notifyScrollState() {
        // Checks top first, then bottom; when neither is set, the remaining branch always sends
        // the middle callback.
        if (atTop) {
            if (null != scrollListener) {
                scrollListener.onScrollTop();
            }
        } else if (atBottom) {
            if (null != scrollListener) {
                scrollListener.onScrollBottom();
            }
        } else if (!atTop) {
            if (null != scrollListener) {
                scrollListener.onScrollMiddle();
            }
        }
    }

    public interface ScanScrollChangedListener {

        public void onScrollTop();

        public void onScrollBottom();

        public void onScrollMiddle();

    }
}
