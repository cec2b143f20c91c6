/*
 * Gives a ViewPager a fragment adapter that has no pages at all.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Reports zero pages, and getItem(int) returns null for any position.
 */
public class EmptyPagerAdapter extends FragmentPagerAdapter {

    public EmptyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return null;
    }

    @Override
    public int getCount() {

        return 0;
    }


}
