/*
 * Lets a RecyclerView that sits inside another scrolling container measure itself to the size of
 * its items. When either dimension is not EXACTLY, onMeasure measures the items one by one with an
 * unspecified size along the scroll axis. It adds up their sizes along that axis, takes the
 * cross-axis size from the first item, and stops once the parent's limit is reached. Each item is
 * fetched from the recycler, measured with padding, margins and decorations, and recycled right
 * away. A reflection step marks the layout params so decoration insets are recomputed. When this
 * manager is built with a RecyclerView whose over-scroll mode is if-content-scrolls, it also turns
 * over-scroll off when everything fits.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.reflect.Field;

/**
 * 用于处理 RecyclerView 嵌套时出现的高度问题
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Shared by all instances. Once reflection on the inset field fails, this flag turns false and
     * inset marking is skipped from then on. A field that is found is cached in sInsetsDirtyField.
     */
    private static boolean sSupportsInsets = true;
    private static Field sInsetsDirtyField = null;

    private boolean skipMeasure;
    /**
     * Holds the last measured child width and height. Items that are not measured reuse it as
     * their size, and seedChildSize only fills it while both values are zero.
     */
    private final int[] childSize = new int[2];
    /**
     * Fallback item length along the scroll axis, in pixels, used until a child has been measured.
     */
    private int defaultSize = 100;

    private final RecyclerView recyclerView;
    /**
     * Stays OVER_SCROLL_ALWAYS for the Context constructors, whose recyclerView is null, so the
     * over-scroll switch in onMeasure never runs for them.
     */
    private int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;

    public FullyLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }


    public static int unspecifiedSpec() {
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        final boolean hasWidthSpecMode = widthMode != MeasureSpec.UNSPECIFIED;
        final boolean hasHeightSpecMode = heightMode != MeasureSpec.UNSPECIFIED;
        // These are true only for EXACTLY. An AT_MOST spec sets the matching has-mode flag but
        // leaves these false, so the content size is used up to that limit.
        final boolean exceedWidthSpec = hasWidthSpecMode && widthMode == MeasureSpec.EXACTLY;
        final boolean exceedHeightSpec = hasHeightSpecMode && heightMode == MeasureSpec.EXACTLY;

        int unspecified = unspecifiedSpec();

        // When both dimensions are EXACTLY, the else branch defers to LinearLayoutManager's own
        // measuring.
        if (!exceedWidthSpec || !exceedHeightSpec) {
            final boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
            seedChildSize(widthSize, heightSize, vertical);
            final int[] size = childSize;

            int width = 0, height = 0;

            // Empties the recycler's scrap and cache before views are fetched for measuring.
            recycler.clear();
            final int stateItemCount = state.getItemCount();
            final int adapterItemCount = getItemCount();
            // Loops over the adapter's count. Positions at or beyond the state's item count are
            // not measured, and they add the size left in childSize by the previous item.
            for (int i = 0; i < adapterItemCount; i++) {
                if (vertical) {
                    if (!skipMeasure) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, widthSize, unspecified, size);
                        } else {
                            skipPosition(i);
                        }
                    }

                    // For example, take a vertical list, a heightSpec of AT_MOST 500 and children
                    // 200 high. After three items the height is 600, which passes 500, so the loop
                    // stops; the measured height is later clamped to 500.
                    height += size[1];
                    if (i == 0) {
                        // The cross-axis size comes from the first item only, so later, wider
                        // items do not widen the list.
                        width = size[0];
                    }
                    if (hasHeightSpecMode && height >= heightSize) {
                        break;
                    }
                } else {
                    if (!skipMeasure) {
                        if (i < stateItemCount) {
                            measureChild(recycler, i, unspecified, heightSize, size);
                        } else {
                            skipPosition(i);
                        }
                    }

                    width += size[0];
                    if (i == 0) {
                        height = size[1];
                    }
                    if (hasWidthSpecMode && width >= widthSize) {
                        break;
                    }
                }
            }

            int measuredWidth = 0;
            int measuredHeight = 0;
            if (exceedWidthSpec) {
                measuredWidth = widthSize;
            } else {
                // Content size plus this manager's padding, clamped to the spec size when a mode
                // was given. With UNSPECIFIED, the content size is used unchanged.
                measuredWidth = width + getPaddingLeft() + getPaddingRight();
                if (hasWidthSpecMode) {
                    measuredWidth = Math.min(measuredWidth, widthSize);
                }
            }
            if (exceedHeightSpec) {
                measuredHeight = heightSize;
            } else {
                measuredHeight = height + getPaddingTop() + getPaddingBottom();
                if (hasHeightSpecMode) {
                    measuredHeight = Math.min(measuredHeight, heightSize);
                }
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
            if (recyclerView != null && overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // Over-scroll is turned off when all content fits. For vertical lists that means
                // no height limit or a measured height below it; horizontal lists use the width
                // the same way. Otherwise it is set to always, and this is decided again on each
                // measure.
                boolean enable = vertical && (!hasHeightSpecMode || measuredHeight < heightSize) ||
                  !vertical && (!hasWidthSpecMode || measuredWidth < widthSize);
                ViewCompat.setOverScrollMode(recyclerView, enable ? ViewCompat.OVER_SCROLL_NEVER : ViewCompat.OVER_SCROLL_ALWAYS);
            }
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }

    }

    private void skipPosition(int position) {

    }

    private void seedChildSize(int width, int height, boolean vertical) {
        // Seeds only when both entries are zero, that is, before the first measurement or after
        // setOrientation has reset them. A measured child size is kept otherwise.
        if (childSize[0] != 0 || childSize[1] != 0) {
            return;
        }

        // Vertical lists seed the full width and defaultSize as the height. For example, a width
        // of 720 gives 720 by 100; horizontal lists swap the roles.
        if (vertical) {
            childSize[0] = width;
            childSize[1] = defaultSize;
        } else {
            childSize[0] = defaultSize;
            childSize[1] = height;
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Changing orientation zeroes the cached size so the next measure reseeds it for the new
        // axis. The null check matters when this runs from the superclass constructor, before this
        // class's fields are assigned.
        if (childSize != null && getOrientation() != orientation) {
            childSize[0] = 0;
            childSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        final View child;
        // A position the recycler cannot supply returns without touching dimensions, so the
        // previous size is counted for that position.
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;
        // Marking the insets dirty before calculateItemDecorationsForChild makes the decoration
        // offsets be recomputed for this child. The params are marked again after measuring, so
        // the next real layout recomputes them too.
        markInsetsDirty(p);
        calculateItemDecorationsForChild(child, tempRect);
        final int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        // Padding, margins and decorations are taken out of the given spec. onMeasure passes an
        // unspecified spec for the scrolling axis, so the child may take any length along it.
        int childWidthSpec = getChildMeasureSpec(widthSpec,
          hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(heightSpec,
          vPadding + vMargin + vDecoration, p.height, canScrollVertically());
        child.measure(childWidthSpec, childHeightSpec);

        // The reported size includes decorations and margins, which is what onMeasure adds up for
        // each item.
        dimensions[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        markInsetsDirty(p);
        // The child goes back to the recycler straight away, so measuring holds on to no views.
        recycler.recycleView(child);
    }

    private static void markInsetsDirty(RecyclerView.LayoutParams params) {
        if (sSupportsInsets) {
            try {
                if (sInsetsDirtyField == null) { // don't need sync as worse case will get field twice
                    // Reflection on the private mInsetsDirty field of RecyclerView.LayoutParams.
                    // If the field is absent or inaccessible, disableInsetsHack turns the marking
                    // off for every later call.
                    sInsetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                    sInsetsDirtyField.setAccessible(true);
                }
                sInsetsDirtyField.set(params, true);
            } catch (NoSuchFieldException e) {
                disableInsetsHack();
            } catch (IllegalAccessException e) {
                disableInsetsHack();
            }
        }
    }

    private static void disableInsetsHack() {
        sSupportsInsets = false;
    }


    private final Rect tempRect = new Rect();
}
