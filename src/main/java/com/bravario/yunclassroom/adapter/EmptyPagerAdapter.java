package com.bravario.yunclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.s;

/**
 * Reports zero pages, and a(int) returns null for any position.
 */
public class EmptyPagerAdapter extends s {

    public EmptyPagerAdapter(p fm) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {

        return null;
    }

    @Override
    public int b() {

        return 0;
    }


}
