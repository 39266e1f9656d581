package com.dradedex.app.welfare;

import android.widget.TextView;

import com.dradedex.app.R;

import org.robolectric.shadows.ShadowToast;

/** Reads what the app's CommonToast last showed. */
final class WelfareTestSupport {

    private WelfareTestSupport() {
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
