package com.bravario.yunclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.s;

import com.bravario.yunclassroom.ui.couldclass.information.ResourceAnnexFragment;

import java.util.List;

public class InfoTabPagerAdapter extends s {

    private String[] titles;
    List<ResourceAnnexFragment> infos;

    public InfoTabPagerAdapter(p fm, String[] titles,List<ResourceAnnexFragment> infos) {
        super(fm);
        this.titles = titles;
        this.infos=infos;
    }

    @Override
    public Fragment a(int position) {
        // Each page gets a new fragment built only from its position.
        return ResourceAnnexFragment.newInstance(position);

    }

    @Override
    public int b() {
        // The page count comes from titles, so the titles array decides how many pages exist.
        return titles.length;
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }
}
