// Stands in for PullToRefresh's loading layout (com.handmark.pulltorefresh.library.internal.LoadingLayout): the
// header or footer shown while pulling and refreshing, a label for the state and the last-updated label under it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel = "Loading…";

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setVisibility(GONE);
        addView(label);
        addView(subLabel);
        pullLabel = start ? "Pull to refresh…" : "Pull up to refresh…";
        releaseLabel = start ? "Release to refresh…" : "Release to load more…";
        setVisibility(GONE);
    }

    void show(PullToRefreshBase.State state) {
        label.setText(state == PullToRefreshBase.State.REFRESHING ? refreshingLabel
                : state == PullToRefreshBase.State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
        setVisibility(state == PullToRefreshBase.State.RESET ? GONE : VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }
}
