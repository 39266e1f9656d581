package com.dradedex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dradedex.app.Finger;
import com.dradedex.app.GuideActivity;
import com.dradedex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static int dot(ViewGroup dots, int i) {
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theGuidePagesLoopAndTheirDotFollows() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
        assertEquals(4, dots.getChildCount());
        Finger.idle();
        for (int i = 1; i < 4; i++) {
            assertTrue("dot " + i + " lies beside dot " + (i - 1), dots.getChildAt(i).getLeft() >= dots.getChildAt(i - 1).getRight());
        }
        assertEquals(400, pager.getCurrentItem());

        pager.setCurrentItem(399);
        assertEquals(R.drawable.img_indicator_focused, dot(dots, 3));
        assertEquals(R.drawable.img_indicator_unfocused, dot(dots, 0));

        pager.setCurrentItem(400);
        assertEquals(R.drawable.img_indicator_focused, dot(dots, 0));
        assertEquals(R.drawable.img_indicator_unfocused, dot(dots, 3));
    }
}
