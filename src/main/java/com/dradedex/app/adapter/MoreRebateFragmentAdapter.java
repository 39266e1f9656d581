/*
 * Feeds a ViewPager with a fixed set of MoreRebateListFragment pages and their tab titles, both
 * read by index from the lists given to the constructor. setPrimaryItem keeps the page currently
 * shown in currentFragment, so callers can reach the visible list fragment.
 */
package com.dradedex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dradedex.app.fragment.MoreRebateListFragment;

import java.util.List;

public class MoreRebateFragmentAdapter extends FragmentStatePagerAdapter {
    private List<MoreRebateListFragment> fragments;
    private List<String> titles;
    public MoreRebateListFragment currentFragment;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public MoreRebateFragmentAdapter(FragmentManager fm, List<MoreRebateListFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public MoreRebateListFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, because the page count comes from
        // fragments.size().
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this whenever the primary page changes, so the field follows the visible
        // page.
        currentFragment = (MoreRebateListFragment) object;
        super.setPrimaryItem(container, position, object);

    }



}
