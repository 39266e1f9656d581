/*
 * Feeds a ViewPager from a caller-supplied list of order list fragments and a parallel list of tab
 * titles, both read by position. It also remembers which fragment the pager last made primary.
 */
package com.dradedex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dradedex.app.fragment.RebateOrderListFragment;

import java.util.List;

public class RebateOrderListFragmentAdapter extends FragmentStatePagerAdapter {
    private List<RebateOrderListFragment> fragments;
    private List<String> titles;
    public RebateOrderListFragment currentFragment;
   
    @Override
    public Fragment getItem(int position) {
        // Returns the existing instance from the list instead of creating one.
        return getFragment(position);
    }
   
    
    public RebateOrderListFragmentAdapter(FragmentManager fm, List<RebateOrderListFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
   
    public RebateOrderListFragment getFragment(int position) {
        return fragments.get(position);
    }
   
    @Override
    public int getCount() {
        return fragments.size();
    }


	@Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, since both are read with the same
        // position.
        return titles.get(position);
    }

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    // Stored before delegating, so callers can reach the page the pager currently shows
	    // through currentFragment.
	    currentFragment = (RebateOrderListFragment) object;
	    super.setPrimaryItem(container, position, object);
	}
}
