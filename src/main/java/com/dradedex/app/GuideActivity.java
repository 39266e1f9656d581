/*
 * Shows a looping, swipeable guide of full-screen images, with a row of small dots that marks the
 * current image. onCreate builds one ImageView per drawable and one dot per image. It then gives
 * the page views to an adapter that reports a practically endless page count and folds each
 * position onto the real views by modulo. Page selection folds the position the same way and
 * repaints the dots through setCurrentIndicator. A Back press closes the screen with a slide-left
 * transition.
 */
package com.dradedex.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager pager;

    /**
     * Drawable ids of the guide images; the length of this array sets how many pages and dots are
     * built.
     */
    private int[] imageResIds;

    /**
     * One reusable view per image, shared by the adapter; virtual position p shows pages[p %
     * pages.length].
     */
    private ImageView[] pages;

    /**
     * Dots in the same order as pages, so dot i belongs to page i.
     */
    private ImageView[] indicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_newbie_activity);

        ViewGroup mViewGroup = (ViewGroup) findViewById(R.id.viewGroup);
        pager = (ViewPager) findViewById(R.id.viewPager);

        /**
         * 将引导图片放入集合中
         */
        imageResIds = new int[]{R.drawable.jackaroo1, R.drawable.jackaroo2,
                R.drawable.jackaroo3, R.drawable.jackaroo4};

        /**
         * 将引导小红点放入集合中
         */
        indicators = new ImageView[imageResIds.length];
        for (int i = 0; i < indicators.length; i++) {
            ImageView indicator = new ImageView(this);
            // The 10 by 10 size is in raw pixels, not density-independent units.
            indicator.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            indicators[i] = indicator;
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.img_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.img_indicator_focused);
            }
            mViewGroup.addView(indicators[i]);
        }

        /**
         * 将page放到一个新的集合中
         */
        pages = new ImageView[imageResIds.length];
        for (int i = 0; i < pages.length; i++) {
            ImageView imageView = new ImageView(this);
            pages[i] = imageView;
            imageView.setBackgroundResource(imageResIds[i]);
        }

        pager.setAdapter(new myGuideAdapter());
        pager.setOnPageChangeListener(this);
        // Starting far from zero lets the user swipe backwards as well as forwards; with four
        // images this is 400, and 400 % 4 = 0, so the first image shows first.
        pager.setCurrentItem(pages.length * 100);
    }

    /**
     * 定义适配器
     */
    public class myGuideAdapter extends PagerAdapter {

        /**
         * Integer.MAX_VALUE keeps the pager from reaching an end; the methods below fold each
         * position onto the real pages.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages[position % pages.length]);
        }

        /**
         * Adds the view for this position at child index 0 and returns that same view as the page
         * key, which isViewFromObject compares by identity; for example, position 401 with four
         * pages uses pages[1].
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages[position % pages.length], 0);
            return pages[position % pages.length];
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, 402 % 4 = 2, so the third dot is highlighted.
        int index = position % pages.length;
        setCurrentIndicator(index);
    }

    /**
     * Gives the focused drawable to the dot at position and the unfocused drawable to every other
     * dot.
     */
    private void setCurrentIndicator(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {
                indicators[i]
                        .setBackgroundResource(R.drawable.img_indicator_focused);
            } else {
                indicators[i]
                        .setBackgroundResource(R.drawable.img_indicator_unfocused);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes only on the down event of Back, yet still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
