/*
 * Supplies a ViewPager with one OwnAnswerFragment per survey question and labels each page and tab
 * with the question's number. Pages are built from the questions list through
 * OwnAnswerFragment.newInstance; surveyFragments only sets how many pages there are.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.OwnAnswerFragment;

import java.util.List;

/**
 * 调查题的适配器
 */
public class SurveyPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * 题目的集合
     */
    private List<OwnAnswerFragment> surveyFragments;
    private List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean> questions;
    Context context;


    public SurveyPagerAdapter(Context context, FragmentManager fm, List<OwnAnswerFragment> surveyFragments, List<QusetionGetDetailsInfo.DataBean.QuestionsBean.ListBean> questions) {
        super(fm);
        this.surveyFragments = surveyFragments;
        this.questions = questions;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // The count comes from surveyFragments, while getItem, titles and tabs all index
        // questions, so questions needs at least as many entries as surveyFragments.
        return surveyFragments.size();
    }

    public OwnAnswerFragment getFragment(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position, and
        // each call here builds a new fragment from the question and its index.
        return OwnAnswerFragment.newInstance(questions.get(position), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return questions.get(position).getNo() + "";
    }

    public View createTabView(int position) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tablayout_exam_tab_orange,null);
        TextView text = (TextView)tabView.findViewById(R.id.tv_tab_name);
        text.setText(questions.get(position).getNo() + "");
        return tabView;
    }
}
