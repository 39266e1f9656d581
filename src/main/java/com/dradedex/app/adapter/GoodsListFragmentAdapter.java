/*
 * Feeds a ViewPager with a fixed set of RebateGoodsListFragment pages and their tab titles, both
 * read by index from the lists given to the constructor. setPrimaryItem keeps the page the pager
 * is currently showing in currentFragment, so callers can reach the visible list fragment.
 */
package com.dradedex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dradedex.app.fragment.RebateGoodsListFragment;

import java.util.List;

public class GoodsListFragmentAdapter extends FragmentStatePagerAdapter {
    private List<RebateGoodsListFragment> fragments;
    private List<String> titles;
    public RebateGoodsListFragment currentFragment;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public GoodsListFragmentAdapter(FragmentManager fm, List<RebateGoodsListFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public RebateGoodsListFragment getFragment(int position) {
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
        currentFragment = (RebateGoodsListFragment) object;
        super.setPrimaryItem(container, position, object);

    }



}
