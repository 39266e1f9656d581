/*
 * A GridView that measures itself tall enough to show every row and does not scroll on its own, so
 * it can sit inside a scrolling parent.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CanScrollGridView extends GridView {

    public CanScrollGridView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }
    public CanScrollGridView(Context context) {
        super(context);
    }
    public CanScrollGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, so the size must fit in the remaining 30; AT_MOST lets the grid take its full
        // content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);//去掉高度限制
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
