package com.dradedex.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

    /** Click handler of the title bar's back button (android:onClick="back"). */
    public void back(View view) {
        finish();
    }
}
