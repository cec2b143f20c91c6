/*
 * getItem makes a new AnswerFragment for the question at that position, and each tab title is that
 * question's number as text. The page count is the size of the fragments list, while pages and
 * titles index questions by position. styleTab lets a caller set a tab's TextView to bold.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.AnswerFragment;

import java.util.List;

/**
 * Answerable pages of a survey, one per question.
 */
public class SurveyPagerAdapter2 extends FragmentPagerAdapter {
    private List<AnswerFragment> fragments;
    private List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean> questions;

    public SurveyPagerAdapter2(FragmentManager fm, List<AnswerFragment> fragments,
                               List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean> questions) {
        super(fm);
        this.fragments = fragments;
        this.questions = questions;
    }

    @Override
    public Fragment getItem(int position) {
        return AnswerFragment.newInstance(questions.get(position), position);
    }

    @Override
    public int getCount() {
        // Must not exceed questions' size, since getItem and getPageTitle read questions at every
        // position up to this count.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return questions.get(position).getNo() + "";
    }

    /** Marks the tab of an answered question in bold. */
    public void styleTab(Context context, int position, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
