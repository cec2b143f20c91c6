/*
 * Pages ResourceAnnexFragment instances, one per entry of the titles array. That array also
 * supplies each tab title.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravario.yunclassroom.ui.couldclass.information.ResourceAnnexFragment;

import java.util.List;

public class InfoTabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    List<ResourceAnnexFragment> infos;

    public InfoTabPagerAdapter(FragmentManager fm, String[] titles,List<ResourceAnnexFragment> infos) {
        super(fm);
        this.titles = titles;
        this.infos=infos;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment from the position alone. FragmentPagerAdapter calls this only
        // when it holds no fragment for that position yet.
        return ResourceAnnexFragment.newInstance(position);

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
