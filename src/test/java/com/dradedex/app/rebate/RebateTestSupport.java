package com.dradedex.app.rebate;

import android.widget.TextView;
import com.dradedex.app.R;
import org.robolectric.shadows.ShadowToast;

/** Reads what the app's CommonToast last showed. */
final class RebateTestSupport {
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
    }
}
