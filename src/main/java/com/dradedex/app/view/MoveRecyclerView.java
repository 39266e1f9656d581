/*
 * RecyclerView that replaces its parent's height limit with a huge AT_MOST bound, so it measures
 * tall enough to hold all of its items.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MoveRecyclerView extends RecyclerView {

    public MoveRecyclerView(Context context) {
        super(context);
    }

    public MoveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by two keeps the size inside the 30 bits a MeasureSpec leaves beside its
        // two mode bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
