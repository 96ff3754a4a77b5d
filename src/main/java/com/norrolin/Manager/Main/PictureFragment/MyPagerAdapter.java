/*
 * Supplies the two tabbed pages of the picture screen, titled from the fixed TITLES array, using a
 * fragment list passed in by the caller. The page count comes from TITLES and not from the list,
 * so the list must hold at least two fragments, in the same order as the titles.
 */
package com.norrolin.Manager.Main.PictureFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private final String[] TITLES = { "时间轴", "场景分类"};

    private ArrayList<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
