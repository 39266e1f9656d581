package com.dradedex.app.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsSmokeTmpTest {
    @Test
    public void smoke() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        a.setContentView(root);
        ViewPager pager = new ViewPager(a);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(a); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        MessageTabIndicator ind = new MessageTabIndicator(a, null);
        root.addView(ind, new LinearLayout.LayoutParams(-1, -2));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 500));
        final int[] sel = {-1};
        ind.setViewPager(pager);
        ind.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() { public void onPageSelected(int p) { sel[0] = p; } });
        ind.setCurrentItem(1);
        assertEquals(1, sel[0]);
        HorizontalListView h = new HorizontalListView(a, null);
        root.addView(h);
        final int[] clicked = {-1};
        h.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        h.setOnItemClickListener(new AdapterView.OnItemClickListener() { public void onItemClick(AdapterView<?> p, View v, int pos, long id) { clicked[0] = pos; } });
        ((ViewGroup) h.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        CircleImageView c = new CircleImageView(a, null);
        root.addView(c, new LinearLayout.LayoutParams(100, 100));
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        assertTrue(ind.getHeight() > 0 && ind.getHeight() < 20);
        root.draw(new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)));
        CategoryPopupWindow pop = new CategoryPopupWindow(new FrameLayout(a), -1, -1, true);
        pop.showAsDropDown(ind);
        assertTrue(pop.isShowing());
        DragImageView d = new DragImageView(a);
        d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 50, 0));
        assertEquals(20f, d.getTranslationX(), 0.01);
        com.dradedex.app.library.processutil.models.Cgroup.class.getName();
        Parcel p = Parcel.obtain();
        p.writeInt(4); p.writeString("cpu"); p.writeString("/bg"); p.setDataPosition(0);
        com.dradedex.app.library.processutil.models.ControlGroup g = com.dradedex.app.library.processutil.models.ControlGroup.CREATOR.createFromParcel(p);
        assertEquals("cpu", g.subsystems);
    }
}
