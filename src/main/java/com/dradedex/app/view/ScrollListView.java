/*
 * A ListView that measures itself tall enough for all its rows, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView in ScrollView
 */
public class ScrollListView extends ListView {

  public ScrollListView(Context context) {
    super(context);
  }

  public ScrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  // The top two bits of a measure spec hold the mode, so the largest size that fits is
	  // MAX_VALUE >> 2. With AT_MOST and that bound, ListView measures every row and reports their
	  // total height.
	  int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
