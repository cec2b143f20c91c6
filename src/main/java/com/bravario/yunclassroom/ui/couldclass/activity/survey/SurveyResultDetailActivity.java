/*
 * Shows a survey's settings fetched by id (start and end time, an exp value, and whether results
 * are shown) above two pages of member lists. init reads the ID extra, sets the back action, finds
 * the views and builds the tabs and pager, then requests the details, whose reply fills the rows
 * and sets resultsFlag. The switch only displays: its listener snaps it back to resultsFlag.
 * TabTextEntity events replace a tab title with a count through the adapter.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.survey;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.TitledFragmentPagerAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.SurveyGetInfo;
import com.bravario.yunclassroom.entity.TabTextEntity;
import com.bravario.yunclassroom.util.TimeUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyResultDetailActivity extends TopBarBaseActivity {

    /* UI Components */
    SwitchCompat showSwitch;
    RelativeLayout startTimeRow;
    TextView startTimeView;
    RelativeLayout endTimeRow;
    TextView endTimeView;
    RelativeLayout expRow;
    TextView expView;
    TabLayout tabLayout;
    ViewPager viewPager;
    private TitledFragmentPagerAdapter pagerAdapter;

    /* Datas */
    Integer surveyId;
    SurveyGetInfo.DataBean detail;
    /**
     * 1 means results are shown; it stays 0 until the detail arrives, and the switch listener
     * holds the switch to this value.
     */
    private int resultsFlag = 0;

    private TabViewHolder tabHolder;
    /**
     * Its length sets how many member-list fragments are made; events overwrite an entry with a
     * count.
     */
    private String[] tabTitles = {
            "已提交", "未提交"
    };

    class TabViewHolder {
        TextView titleView;
        public TabViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.txt_title);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_questionnaire_result_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra gives 0, boxed into the Integer field.
        surveyId= getIntent().getIntExtra("ID",0);
        setTitle("详细信息");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        startTimeView = (TextView) findViewById(R.id.tv_startTime);
        endTimeView = (TextView) findViewById(R.id.tv_endTime);
        expView = (TextView) findViewById(R.id.tv_exp);
        showSwitch = (SwitchCompat) findViewById(R.id.sw_isShow);
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpage);
        // Tabs and pager are built before the request, so the views exist whatever the reply is.
        initTabs();
        updateBaseUrl();
    }

    private void updateBaseUrl() {
        YunApi.getSurveyDetail(this, surveyId, new ApiCallback<SurveyGetInfo>(this){
            @Override
            public void onSuccess(int code, final Response<SurveyGetInfo> response) {
                super.onSuccess(code, response);
                // Only message "1" updates the rows; any other message leaves them as laid out. An
                // empty begin or end leaves that time as it was.
                if(response.body().getMessage().equals("1")){
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            detail = response.body().getData();
                            if( !TextUtils.isEmpty(detail.getBegin())){
                                startTimeView.setText(TimeUtils.formatTime(detail.getBegin()));
                            }

                            if( !TextUtils.isEmpty(detail.getEnd())){
                                endTimeView.setText(TimeUtils.formatTime(detail.getEnd()));
                            }
                            expView.setText("" +detail.getExp());
                            resultsFlag = detail.getResultsflag();
                            if (1 == resultsFlag) {
                                showSwitch.setChecked(true);
                            } else {
                                showSwitch.setChecked(false);
                            }
                        }
                    });
                }
            }
        });
    }


    private void initTabs() {
        // A user toggle is undone because the listener sets the switch back from resultsFlag.
        // setChecked with the current value fires no new change, so this does not loop, and when
        // updateBaseUrl sets resultsFlag first, its own setChecked passes through.
        showSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (1 == resultsFlag) {
                    showSwitch.setChecked(true);
                } else {
                    showSwitch.setChecked(false);
                }
            }
        });
        List<SurveyMemberListFragment> items = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            items.add(new SurveyMemberListFragment());
        }

        // The adapter receives 未提交 first and 已提交 second, the reverse of the order in tabTitles.
        List<String> tabTitle = new ArrayList<>();
        tabTitle.add("未提交");
        tabTitle.add("已提交");

        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), tabTitle, items);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Child 0 of a TabLayout is its tab strip; this draws a divider between tabs, inset 15dp.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_tab_divider));
        linearLayout.setDividerPadding(dpToPx(15));
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 1.5, 15dp gives 22.5 + 0.5 = 23; at density 2.0
        // it gives exactly 30.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    private void setTabTitles(String[] titles) {
        tabHolder = null;
        for (int n = 0; n < tabLayout.getTabCount(); n++) {
            TabLayout.Tab tab = tabLayout.getTabAt(n);
            tab.setCustomView(R.layout.tab_item_survey);
            tabHolder = new TabViewHolder(tab.getCustomView());
            tabHolder.titleView.setText(titles[n]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(final TabTextEntity entity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // The event's position indexes a two-entry array, so it must be 0 or 1, or the
                    // write throws.
                    tabTitles[entity.getPosition()] = "" + entity.getNumber();
                    pagerAdapter.setTitle(entity.getPosition(), entity.getNumber());
             }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
