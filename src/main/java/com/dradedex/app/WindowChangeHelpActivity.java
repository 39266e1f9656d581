/*
 * Screen with no title bar that shows OverlayWindow for its whole lifetime: the overlay opens in
 * onCreate and is hidden again in onDestroy.
 */
package com.dradedex.app;

import android.os.Bundle;
import android.view.Window;

import com.dradedex.app.utils.OverlayWindow;

public class WindowChangeHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        OverlayWindow.showOverlay(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverlayWindow.hideOverlay();
    }


}
