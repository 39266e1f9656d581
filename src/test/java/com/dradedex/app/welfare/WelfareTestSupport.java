package com.dradedex.app.welfare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.dradedex.app.R;

import org.robolectric.shadows.ShadowToast;

/** Reads what the app's CommonToast last showed; taps views and finds rows as a finger and the list's own layout do. */
final class WelfareTestSupport {

    private WelfareTestSupport() {
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The loading dialog spins forever; with a frame delay the looper can go idle between frames. */
    static void frames() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Lets the windows lay themselves out (a frame comes every 16 ms). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls a view into its window and checks that a person sees it there: shown, not 0 px, inside the window, with a word or an image. */
    static void seen(View view) {
        idle();
        assertTrue("not shown: " + view, view.isShown());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("a " + view.getWidth() + "x" + view.getHeight() + " px view at " + at[0] + "," + at[1] + " in a "
                + window.getWidth() + "x" + window.getHeight() + " px window: " + view,
                view.getWidth() > 0 && view.getHeight() > 0 && at[0] + view.getWidth() / 2 < window.getWidth() && at[1] + view.getHeight() / 2 < window.getHeight());
        assertTrue("shows no word and no image: " + view, showsSomething(view));
    }

    /**
     * Taps the middle of a view as a finger does: scrolls it into its window, then sends a touch down and up at its
     * centre to the window, so a view that is 0 px, hidden, outside the window or under another view gets no click.
     */
    static void tap(View view) {
        seen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list item's click comes once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static boolean showsSomething(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return true;
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return true;
        }
        if (v.getBackground() != null && !(v instanceof ViewGroup) && !(v instanceof TextView)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i (not counting headers) as the list lays it out, scrolled into view. */
    static View row(ListView list, int i) {
        idle();
        int position = i + list.getHeaderViewsCount();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + i + " is not laid out", row);
        return row;
    }

    static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
