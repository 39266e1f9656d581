package com.dradedex.app.welfare;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

/** Reads what the app's CommonToast last showed; finds rows by their place among the items. */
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

    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i (not counting headers) as the list lays it out, scrolled into view. */
    static View row(ListView list, int i) {
        return Finger.row(list, i + list.getHeaderViewsCount());
    }

    static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
