/*
 * Pages ResourceInfoListFragment instances, one per title in a list shared with the caller. Titles
 * can be renamed in place through setTitle, which refreshes the tab strip.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravario.yunclassroom.ui.couldclass.information.ResourceInfoListFragment;

import java.util.List;

public class TitledInfoPagerAdapter extends FragmentStatePagerAdapter {

    List<String> titles;

    public TitledInfoPagerAdapter(FragmentManager supportFragment, List<String> titles) {
        super(supportFragment);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the position. FragmentStatePagerAdapter keeps saved
        // state for the pages it has removed.
        return getInfoFragment(position);
    }

    public ResourceInfoListFragment getInfoFragment(int position) {
        return ResourceInfoListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title for an empty list. Otherwise position must be in range.
        return titles.size()==0?"":titles.get(position);
    }

    public void setTitle(int position,String title){
        // Positions outside the list are ignored instead of throwing.
        if(position<0||position>=titles.size()){
            return;
        }
        titles.set(position,title);
        notifyDataSetChanged();
    }

}
