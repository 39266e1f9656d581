package com.dradedex.app.welfare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.TaskPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzProbeTest {
    @Test(timeout = 60000)
    public void probe() {
        Activity a = Robolectric.buildActivity(TaskPictureActivity.class).setup().get();
        System.out.println("PROBE frameDelay=" + org.robolectric.shadows.ShadowChoreographer.getFrameDelay() + " paused=" + org.robolectric.shadows.ShadowChoreographer.isPaused());
        LoadingDialogHelper.showLoading(a, "x", false, null);
        System.out.println("PROBE shown");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE idle1");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE idle2 " + shadowOf(Looper.getMainLooper()).isIdle());
    }
}
