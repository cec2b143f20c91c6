package com.bravario.yunclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyMemberListFragment;

import java.util.List;

/**
 * Member-list pages of a survey (one per title); setTitle changes a tab's title in place.
 */
public class TitledFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> titles;
    private List<SurveyMemberListFragment> fragments;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<SurveyMemberListFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The page's fragment needs its position as an argument, so it is made here.
        return SurveyMemberListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }

    public void setTitle(int position, String title) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        titles.set(position, title);
        notifyDataSetChanged();
    }
}
