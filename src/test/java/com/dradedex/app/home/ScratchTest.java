package com.dradedex.app.home;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import com.dradedex.app.view.CountView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void scratch() {
        com.dradedex.app.AppPrefs.getInstance().setUserId(1001);
        FragmentActivity a = Robolectric.buildActivity(com.dradedex.app.HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        CountView c = new CountView(a, null);
        ((android.view.ViewGroup) a.findViewById(com.dradedex.app.R.id.tab_content)).addView(c);
        c.animateNumber(12.5f);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("SCRATCH " + c.getText() + " paused=" + org.robolectric.shadows.ShadowChoreographer.isPaused() + " delay=" + org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
        }
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        c.animateNumber(20f);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("SCRATCH2 " + c.getText());
        }
    }
}
