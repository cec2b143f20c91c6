/*
 * Pager adapter over a caller-supplied list of prebuilt page views; it creates no views itself.
 * Each view object serves as its own page key: instantiateItem adds the list's view to the pager
 * and returns it, isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package com.bravario.yunclassroom.view.faceview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 类名称：FacePagerAdapter
 */
public class FacePagerAdapter extends PagerAdapter {
    private List<View> views;

    public FacePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }
}
