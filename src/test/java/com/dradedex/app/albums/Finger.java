package com.dradedex.app.albums;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;

import org.robolectric.shadows.ShadowLooper;

/** Reaches a screen the way a finger does: rows as their list lays them out, taps only on what shows with a size. */
final class Finger {
    private Finger() {
    }

    /** The row the list shows for an adapter position (headers count), once the window is laid out. */
    static View row(AbsListView list, int position) {
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on screen", row);
        return row;
    }

    private static View reachable(View view) {
        ShadowLooper.idleMainLooper();
        assertTrue(view + " is not on screen", view.isShown());
        assertTrue(view + " is " + view.getWidth() + "x" + view.getHeight() + " px", view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    static void tap(View view) {
        reachable(view).performClick();
    }

    static void press(View view) {
        reachable(view).performLongClick();
    }

    /** A tap on a row, which the list hands to its item click listener. */
    static void tapRow(AbsListView list, int position) {
        list.performItemClick(reachable(row(list, position)), position, list.getItemIdAtPosition(position));
    }

    /** A long press on a row, which the list hands to its item long-click listener. */
    static void pressRow(AbsListView list, int position) {
        press(row(list, position));
    }
}
