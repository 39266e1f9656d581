package com.dradedex.app.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/** What a finger can do on a laid-out window: scroll a view into sight, then touch it; a view it can't see fails the test. */
final class Finger {
    private Finger() {
    }

    /** Scrolls the view's scrolling parents to it as a finger would, and checks it is shown with a size inside its window. */
    static View reach(View view) {
        assertNotNull(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(name(view) + " is not on screen with a size (" + view.getWidth() + "x" + view.getHeight() + ")",
                view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        return view;
    }

    /** Touches a view a finger can find: on screen, with a size, showing a word or an image. */
    static void tap(View view) {
        assertTrue(name(reach(view)) + " shows no word and no image", shows(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the list itself laid out for this adapter position. */
    static View row(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not laid out", row);
        return reach(row);
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view) {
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

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return view.getClass().getSimpleName();
        }
    }
}
