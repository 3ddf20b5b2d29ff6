/*
 * Supplies a page count set from outside and one fragment per page index from
 * CircleListFragment.getInstance; setData replaces the count and notifies the pager so it adds or
 * removes pages.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ReorderViewPagerAdapter extends FragmentPagerAdapter {
    private int numOfPage;

    public ReorderViewPagerAdapter(FragmentManager fm, int numOfPage) {
        super(fm);
        this.numOfPage = numOfPage;
    }

    public void setData(int numOfPage) {
        this.numOfPage = numOfPage;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int pageNumber) {
        return CircleListFragment.getInstance(pageNumber);
    }

    @Override
    public int getCount() {
        return numOfPage;
    }
}
