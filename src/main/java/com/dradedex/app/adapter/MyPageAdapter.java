/*
 * Supplies a ViewPager with a list of pre-built page views, and instantiateItem maps each position
 * onto the list with modulo. getItemPosition reports POSITION_NONE, so every notifyDataSetChanged
 * tears down and rebuilds all pages. instantiateItem returns the page view itself as the key
 * object, which is why isViewFromObject can compare by identity.
 */
package com.dradedex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {


	private List<View> views;
	private int count;

	public MyPageAdapter(List<View> views) {
		this.views = views;
		// The size is cached here, and a null list gives a count of 0.
		this.count = views == null ? 0 : views.size();
	}

	/**
	 * Only swaps the list and the cached count; the pager picks up the change once
	 * notifyDataSetChanged is called.
	 */
	public void setViews(List<View> views) {
		this.views = views;
		this.count = views == null ? 0 : views.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// Treating every page as gone forces the pager to recreate all pages after a data change,
		// so new views are attached.
		return POSITION_NONE;
	}

	/**
	 * The key object is the page view itself, so it can be removed from the pager directly.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}


	/**
	 * Positions wrap onto the list; for example, with 3 views, position 4 attaches views.get(1).
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		// failures while attaching the page are ignored
		try {
			((ViewPager) container).addView(views.get(position % count), 0);
		} catch (Exception e) {
		}

		// The same view is returned whether or not it could be attached.
		return views.get(position % count);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		// Matches because instantiateItem returns the view itself as the key.
		return container == object;
	}
}
