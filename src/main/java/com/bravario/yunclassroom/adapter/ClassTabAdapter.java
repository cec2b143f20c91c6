/*
 * Supplies the five tabs of a class's activity pager, choosing for each tab either a teacher
 * fragment or a student fragment. Each getItem call reads the static AppSession.selectedIndex: 0
 * picks the teacher variant and 1 the student variant, so that field must be set before the pager
 * first asks for pages. Titles and count come from the titles array. Pages are not torn down,
 * because destroyItem is empty.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bravario.yunclassroom.ui.couldclass.activity.all.ActivityTeacherAllFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.all.StudentAllActivityFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.StudentAttendanceFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherAttendanceListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.DiscussStudentListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherDiscussFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.question.StudentQuestionListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyListFragment;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.SurveyStudentFragment;
import com.bravario.yunclassroom.ui.index.AppSession;

public class ClassTabAdapter extends FragmentPagerAdapter {

    private Context context = null;

    public ClassTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }


    /**
     * Indexed by position and must keep the same order as the switch cases in getItem(int). The tab
     * count comes from this array, so a title added without a matching case yields a null
     * fragment.
     */
    private String[] titles = new String[]{"全部", "考勤", "提问", "讨论","问卷调查"};

    @Override
    public Fragment getItem(int position) {
        // Stays null when AppSession.selectedIndex is neither 0 nor 1, or when position is outside
        // 0 to 4.
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Example: selectedIndex 1 at position 2 yields StudentQuestionListFragment, and
                // selectedIndex 0 at the same position yields QuestionFragment.
                if (AppSession.selectedIndex == 0) {
                    fragment = ActivityTeacherAllFragment.newInstance();
                } else if (AppSession.selectedIndex == 1) {
                    fragment = StudentAllActivityFragment.newInstance();
                }
                break;
            case 1:
                if (AppSession.selectedIndex == 0) {
                    fragment = TeacherAttendanceListFragment.newInstance();
                } else if (AppSession.selectedIndex == 1) {
                    fragment = StudentAttendanceFragment.newInstance();
                }
                break;
            case 2:
                if (AppSession.selectedIndex == 0) {
                    fragment = QuestionFragment.newInstance();
                } else if (AppSession.selectedIndex == 1) {
                    fragment = StudentQuestionListFragment.newInstance();
                }
                break;
            case 3:
                if (AppSession.selectedIndex == 0) {
                    fragment = TeacherDiscussFragment.newInstance();

                } else if (AppSession.selectedIndex == 1) {
                    fragment = DiscussStudentListFragment.newInstance();
                }
                break;
            case 4:
                if (AppSession.selectedIndex == 0) {
                    fragment = SurveyListFragment.newInstance();
                } else if (AppSession.selectedIndex == 1) {
                    fragment = SurveyStudentFragment.newInstance();
                }
                break;
        }


        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be within 0 to 4. getCount keeps the pager inside that range.
        return titles[position];
    }

    /**
     * Left empty so the superclass never detaches a fragment that scrolls out of range. Every
     * fragment created by getItem stays attached to the FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
