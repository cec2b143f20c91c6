/*
 * Shows the details of one discussion activity: its start and end time, the exp value, a switch
 * for whether viewpoints are shown, and two tabs for members who have not spoken and who have
 * spoken. init reads the activity id from the intent, binds the views, builds the pager and tabs
 * through updateBaseUrl, then requests the details. The response fills the text views and sets
 * viewFlag, and the switch listener keeps the switch pinned to viewFlag. Tab titles change later
 * through EventBus events that carry a tab position and a count.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.DiscussPagerAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.DiscussGetInfo;
import com.bravario.yunclassroom.entity.TabDiscussTextEntity;
import com.bravario.yunclassroom.util.TimeUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讨论详情
 */
public class DiscussResultDetailActivity extends TopBarBaseActivity implements View.OnClickListener {
    RelativeLayout startTimeLayout;

    RelativeLayout endTimeLayout;

    RelativeLayout expLayout;

    TextView tvStartTime;

    TextView tvEndTime;

    TextView tvExp;

    TabLayout tabLayout;

    ViewPager viewPager;

    SwitchCompat switchIsShow;

    /**
     * Indexed by the event position in getDiscussMessage: 0 is the not-spoken tab and 1 is the
     * spoken tab, the same order as the pager titles.
     */
    private String[] tabTitles = {"未发言", "已发言"};

    private TabItemHolder tabHolder;

    Integer activityId;

    DiscussGetInfo.DataBean discussInfo;

    private DiscussPagerAdapter pagerAdapter;

    /**
     * Copied from the loaded details: 0 means not shown and 1 means shown. It stays 0 until the
     * response arrives, so the switch is held off until then.
     */
    private int viewFlag;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_result_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The id comes from the "activityID" extra and defaults to 0 when the extra is missing.
        // loadDiscussInfo sends this id to the server.
        activityId=getIntent().getIntExtra("activityID",0);
        setTitle("详细信息");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        tvStartTime=findViewById(R.id.tv_startTime);
        tvEndTime=findViewById(R.id.tv_endTime);
        tvExp=findViewById(R.id.tv_exp);
        tabLayout=findViewById(R.id.tb_tab);
        viewPager=findViewById(R.id.vp_viewpage);
        switchIsShow=findViewById(R.id.sw_isShow);
        //控制观点是否展示
        switchIsShow.setOnClickListener(this);
        // updateBaseUrl uses switchIsShow, viewPager and tabLayout, so it must run after the
        // findViewById calls above.
        updateBaseUrl();
        loadDiscussInfo();
    }

    //切换展示按钮的操作
    private void updateBaseUrl() {
        switchIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A toggle made by a tap is reverted to the state viewFlag dictates. Calling
                // setChecked with the value the switch already has fires no new change, so this
                // does not loop.
                if (viewFlag == 0) {
                    switchIsShow.setChecked(false);
                } else if (1 == viewFlag) {
                    switchIsShow.setChecked(true);
                }
            }
        });

        // The title order must match tabTitles and the positions carried by TabDiscussTextEntity
        // events.
        List<String> list = new ArrayList<>();
        list.add("未发言");
        list.add("已发言");
        DiscussPagerAdapter vpAdapter = new DiscussPagerAdapter(
                getSupportFragmentManager(), list);
        pagerAdapter = vpAdapter;
        viewPager.setAdapter(vpAdapter);
        // setupWithViewPager builds one tab per adapter page and takes each tab's text from the
        // adapter's titles.
        tabLayout.setupWithViewPager(viewPager);

        // 设置Indicator 右分割线
        LinearLayout linearlayout = (LinearLayout) tabLayout.getChildAt(0);
        linearlayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearlayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_tab_divider));
        linearlayout.setDividerPadding(dp2px(15));
    }

    /**
     * 加载讨论详情信息
     *
     */
    private void loadDiscussInfo() {
        YunApi.getDiscussInfo(this, activityId, new ApiCallback<DiscussGetInfo>(this) {
            @Override
            public void onSuccess(int code, Response<DiscussGetInfo> response) {
                super.onSuccess(code, response);
                // A message of "1" marks success. Any other message leaves the screen as it was.
                if (response.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            discussInfo = response.body().getData();
                            // Empty begin or end strings skip formatting and leave the layout's
                            // default text in place.
                            if (!TextUtils.isEmpty(discussInfo.getBegin())) {
                                tvStartTime.setText(TimeUtils.formatTime(discussInfo.getBegin()));
                            }
                            if (!TextUtils.isEmpty(discussInfo.getEnd())) {
                                tvEndTime.setText(TimeUtils.formatTime(discussInfo.getEnd()));
                            }
                            tvExp.setText(discussInfo.getExp() + "");
                            viewFlag = discussInfo.getViewflag();
                            // Values other than 0 and 1 leave the switch unchanged.
                            if (viewFlag == 0) {
                                //不展示
                                switchIsShow.setChecked(false);
                            } else if (1 == viewFlag) {
                                //展示
                                switchIsShow.setChecked(true);
                            }
                        }
                    });
                }
            }
        });
    }

    //dp转px
    public int dp2px(int dpVal) {
        // Rounds to the nearest pixel. For example, density 1.5 with 15dp gives 22.5 + 0.5 = 23.0,
        // which becomes 23.
        return (int) (getResources().getDisplayMetrics().density * dpVal + 0.5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //布局tab的样式
    private void setupTabViews(String[] titles) {
        // titles must have at least as many entries as there are tabs. After the loop, tabHolder
        // refers to the last tab's holder.
        tabHolder = null;
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            TabLayout.Tab tab = tabLayout.getTabAt(j);
            tab.setCustomView(R.layout.tab_item_survey);
            tabHolder = new TabItemHolder(tab.getCustomView());
            tabHolder.titleView.setText(titles[j]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

    }

    //EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDiscussMessage(final TabDiscussTextEntity entity) {

        //替换文本信息
        //未发言，已发言
        //加载对应的Adapter
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A position outside 0..1 throws ArrayIndexOutOfBoundsException. For example,
                // position 1 with number 5 sets the spoken tab's title to "5".
                tabTitles[entity.getPosition()] = entity.getNumber() + "";
                pagerAdapter.setTitle(entity.getPosition(), entity.getNumber());
            }
        });
    }

    //ViewHolder
    class TabItemHolder {
        TextView titleView;

        public TabItemHolder(View container) {
            this.titleView = (TextView) container.findViewById(R.id.txt_title);
        }
    }
}
