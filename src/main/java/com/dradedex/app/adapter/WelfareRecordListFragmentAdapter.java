/*
 * Feeds a ViewPager from a caller-supplied list of welfare record fragments and a parallel list of
 * titles, both indexed by page position. It also tracks the fragment the pager last made primary.
 */
package com.dradedex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dradedex.app.fragment.WelfareRecordListFragment;

import java.util.List;

public class WelfareRecordListFragmentAdapter extends FragmentStatePagerAdapter {
    private List<WelfareRecordListFragment> fragments;
    private List<String> titles;
    public WelfareRecordListFragment currentFragment;
   
    @Override
    public Fragment getItem(int position) {
        // Hands back the instance already in the list rather than building a new one.
        return getFragment(position);
    }
   
    
    public WelfareRecordListFragmentAdapter(FragmentManager fm, List<WelfareRecordListFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
   
    public WelfareRecordListFragment getFragment(int position) {
        return fragments.get(position);
    }
   
    @Override
    public int getCount() {
        return fragments.size();
    }


	@Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, since both share the page position.
        return titles.get(position);
    }

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    // Recorded before the base call, so callers can reach the visible page through
	    // currentFragment.
	    currentFragment = (WelfareRecordListFragment) object;
	    super.setPrimaryItem(container, position, object);
	}
}
