package com.dradedex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

/** What a finger can do on a laid-out window: scroll a view into sight, then touch it there; a view it can't reach fails the test. */
public final class Finger {
    private Finger() {
    }

    /** Lets the windows lay themselves out (with a frame delay set, a frame comes every 16 ms). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the view into its window as a finger would and checks it is shown, not 0 px, its centre inside the window. */
    public static View reach(View view) {
        assertNotNull(view);
        idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        Rect seen = new Rect();
        assertTrue(name(view) + ": a " + view.getWidth() + "x" + view.getHeight() + " px view at " + at[0] + "," + at[1] + " in a "
                + window.getWidth() + "x" + window.getHeight() + " px window, shown: " + view.isShown(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && !seen.isEmpty()
                        && x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        return view;
    }

    /** Whether the view shows a word or an image (a text, a compound drawable, an image, a plain view's background, or a child that does). */
    public static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Drawable[] icons = text.getCompoundDrawables();
            return text.getText().length() > 0 || icons[0] != null || icons[1] != null || icons[2] != null || icons[3] != null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null || !(view instanceof ViewGroup) && view.getBackground() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Taps a reached view that shows a word or an image: a touch down and up at its centre, sent through its window, so
     * whatever a finger would hit there gets it; then idles past the pressed-state delay so a list item's click runs.
     */
    public static void tap(View view) {
        assertTrue(name(reach(view)) + " shows no word and no image", shows(view));
        touch(view, 0);
    }

    /** Holds a finger on a reached view past the long-press timeout, then lifts it. */
    public static void press(View view) {
        touch(reach(view), ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** The row the list itself laid out for this adapter position (headers count), scrolled into view if needed. */
    public static View row(AdapterView<?> list, int position) {
        idle();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not laid out", row);
        return reach(row);
    }

    /** Taps the row the list laid out for this adapter position. */
    public static void tapRow(AdapterView<?> list, int position) {
        tap(row(list, position));
    }

    /** Long-presses the row the list laid out for this adapter position. */
    public static void pressRow(AdapterView<?> list, int position) {
        press(row(list, position));
    }

    /** A finger drawn down over a pull-to-refresh list, asking for newer items. */
    public static void pullDown(View list) {
        drag(list, 100, 600);
    }

    /** A finger drawn up over a pull-to-refresh list from its end, asking for older items. */
    public static void pullUp(View list) {
        drag(list, 600, 100);
    }

    private static void drag(View list, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void touch(View view, long hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, Math.max(down + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        idle();
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return view.toString();
        }
    }
}
