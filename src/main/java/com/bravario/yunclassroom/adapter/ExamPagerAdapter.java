/*
 * getItem makes a new ResultStatFragment for the question at that position, and each tab title is
 * that question's number as text. The page count comes from the size of the fragments list, but
 * pages and titles are read from questions by position. So questions needs at least as many
 * entries as fragments.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.ResultStatFragment;

import java.util.List;

/**
 * Statistics pages of a survey, one per question.
 */
public class ExamPagerAdapter extends FragmentPagerAdapter {
    private List<ResultStatFragment> fragments;
    private List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean> questions;

    public ExamPagerAdapter(Context context, FragmentManager fm, List<ResultStatFragment> fragments,
                            List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean> questions) {
        super(fm);
        this.fragments = fragments;
        this.questions = questions;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet.
        return ResultStatFragment.newInstance(questions.get(position), position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return questions.get(position).getNo() + "";
    }
}
