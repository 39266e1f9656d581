/*
 * A flow layout for tags. onMeasure packs visible children left to right into FlowRow rows,
 * starting a new row when the next child would overflow the content width. The measured height is
 * the sum of the row heights plus the vertical spacing between rows. onLayout places the rows from
 * the latest onMeasure, widening the children in each row evenly so the row fills the width and
 * centering each child vertically in its row.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryLayout extends ViewGroup {
	class FlowRow {
		private float maxWidth;
		private float spacing;
		private float rowHeight;
		private float usedWidth;
		private List<View> views = new ArrayList<View>();

		/**
		 * The first view's width is capped at the row width; each later view adds its width plus
		 * the spacing. The row height becomes the tallest view's height.
		 */
		public void addView(View v) {
			int N = views.size();
			int vw = v.getMeasuredWidth();
			int vh = v.getMeasuredHeight();
			if (N == 0) {
				usedWidth = vw > maxWidth ? maxWidth : vw;
				rowHeight = vh;
			} else {
				usedWidth += vw + spacing;
				rowHeight = rowHeight < vh ? vh : rowHeight;
			}
			views.add(v);
		}

		public FlowRow(int maxWidth, int horizontalSpacing) {
			this.maxWidth = maxWidth;
			spacing = horizontalSpacing;
		}

		public boolean canFit(View v) {
			// An empty row accepts any view, so an oversized child gets a row of its own. Example:
			// maxWidth 300, used 200, spacing 10; an 80-wide child needs 290 and fits, while a
			// 95-wide child needs 305 and starts a new row.
			return views.size() == 0 ? true : v.getMeasuredWidth() + (usedWidth + spacing) > maxWidth ? false : true;
		}

		public void layoutViews(int left, int top) {
			int N = views.size();
			float dx = 0;
			if (maxWidth > usedWidth) {
				// Leftover width is shared equally: maxWidth 300 and used 240 across 3 views gives
				// each view 20 more.
				dx = (maxWidth - usedWidth) / N;
			}
			for (int i = 0; i < N; i++) {
				View v = views.get(i);
				int w = v.getMeasuredWidth();
				int h = v.getMeasuredHeight();
				if (dx != 0) {
					// The view is measured again at exactly its widened width, rounded to nearest,
					// so its content lays out at the new size.
					v.measure(MeasureSpec.makeMeasureSpec((int) (w + dx + 0.5f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
					w = v.getMeasuredWidth();
					h = v.getMeasuredHeight();
				}
				// The view is centered vertically in its row, rounding to nearest: a row height of
				// 40 with a 30-tall view at top 0 gives vTop 5.
				int vTop = (int) (top + (rowHeight - h) / 2f + 0.5f);
				v.layout(left, vTop, left + w, vTop + h);
				left += w + spacing;
			}
		}

	}

	/**
	 * Pixel gaps between views in a row and between rows.
	 */
	private int horizontalSpacing = 10;
	private int verticalSpacing = 6;
	private FlowRow current;

	private List<FlowRow> rows = new ArrayList<FlowRow>();

	public SearchQueryLayout(Context context) {
		super(context);
	}

	public SearchQueryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The new spacing is used only from the next measure pass; the caller must request layout for
	 * it to show.
	 */
	public void setSpacing(int hs, int vs) {
		horizontalSpacing = hs;
		verticalSpacing = vs;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are rebuilt from scratch on every measure, so onLayout always uses the latest
		// grouping.
		rows.clear();
		current = null;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Rows use the width left after horizontal padding, while the reported width is the full
		// spec size.
		int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// GONE children take no row space and are never laid out.
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				if (current == null) {
					current = new FlowRow(contentWidth, horizontalSpacing);
					rows.add(current);
					current.addView(child);
				} else if (current.canFit(child)) {
					current.addView(child);
				} else {
					current = new FlowRow(contentWidth, horizontalSpacing);
					rows.add(current);
					current.addView(child);
				}
			}
		}

		float totalHeight = 0;
		for (int i = 0; i < rows.size(); i++) {
			totalHeight += rows.get(i).rowHeight;
			if (i != 0) {
				totalHeight += verticalSpacing;
			}
		}
		// Adding 0.5 before the cast rounds the float height to the nearest pixel.
		setMeasuredDimension(widthSize, (int) (getPaddingTop() + totalHeight + getPaddingBottom() + 0.5f));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < rows.size(); i++) {
			FlowRow r1 = rows.get(i);
			r1.layoutViews(left, top);
			// The float row height is truncated to int when added to top.
			top += r1.rowHeight + verticalSpacing;
		}
	}
}
