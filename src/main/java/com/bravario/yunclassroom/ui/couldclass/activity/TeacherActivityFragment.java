/*
 * Runs the teacher's activity screen for a classroom: five tabs (all, attendance, question,
 * discussion, survey), each showing a count, plus a popup for creating a new activity. initViews
 * builds the popup, the pager and each tab's custom view, then fills in titles and counts. Counts
 * are kept in tabCounts, fetched by loadStatistics, stored by showStatistics and written to the
 * tabs by updateTabCounts. Event-bus messages drive the rest: a BoolValue refetches the counts, an
 * IntPair relabels the first tab for a state filter, and tab check boxes post FlagHolder. The bus
 * handlers touch tabLayout, so they expect initViews to have run.
 */
package com.bravario.yunclassroom.ui.couldclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.reactivex.Observable;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassTabAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.GeneralTypeStatisticResponse;
import com.bravario.yunclassroom.model.BoolValue;
import com.bravario.yunclassroom.model.FlagHolder;
import com.bravario.yunclassroom.model.IntPair;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherCreateAndEditDiscussActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.CreateSurveyActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.popup.CreateActivityPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class TeacherActivityFragment extends ToolbarFragment implements CreateActivityPopup.OnTypeSelectListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ClassTabAdapter pagerAdapter;
    /**
     * Created in initTabs; the type the user picks comes back through onTypeSelected.
     */
    private CreateActivityPopup presenter;
    /**
     * Scratch holder that every callback and loop reassigns; between calls it only points at
     * whichever tab was touched last.
     */
    private TabHolder currentTab;
    /**
     * Index matches both the tab position and the type code in showStatistics; index 0 is replaced
     * by a state label in setupTabTexts.
     */
    private String[] tabTitles = {"全部", "考勤", "提问", "讨论", "问卷调查"};
    /**
     * Each entry stays null until a statistics response fills in its type.
     */
    private String[] tabCounts = new String[5];
    /**
     * -1 means no state filter. It is sent as the "state" parameter and replaced by
     * getActivityState.
     */
    private int stateFilter = -1;
    private boolean initialized = false;

    public static TeacherActivityFragment newInstance() {
        Bundle bundle = new Bundle();
        TeacherActivityFragment fragment = new TeacherActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the event-bus call in onDestroy(). The @Subscribe handlers below rely on this registration.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View mRootView) {
        setTitle(AppSession.getRoom().getCoursename());
        setLeftBack(new ClickAction() {
            @Override
            public void onClick3() {
                getActivity().finish();
            }
        });
        int state = AppSession.getRoom().getState();
        // The publish icon appears only when selectedIndex is 0 and the room state is 1; otherwise
        // there is no way to open the popup.
        if (AppSession.selectedIndex == 0) {
            if (state == 1) {
                setRightIconWithAction(R.mipmap.icon_publish_activity, new ClickAction() {
                    @Override
                    public void onClick3() {
                        presenter.showPopupWindow();
                    }
                });
            }
        }

        // initTabs must run first, because setupTabTexts walks the tabs that setupWithViewPager
        // creates from the adapter.
        initTabs(mRootView);
        setupTabTexts();
    }

    private void initTabs(View view) {
        presenter = new CreateActivityPopup(getActivity());
        presenter.setListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.activity_page_tab);
        viewPager = (ViewPager) view.findViewById(R.id.activity_page_viewpage);
        pagerAdapter = new ClassTabAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's pages here; their custom views are attached later in
        // setupTabTexts.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 5 keeps all five pages in memory, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = new TabHolder(tab.getCustomView());
                currentTab.tabName.setSelected(true);
                currentTab.tabCount.setSelected(true);
                // The pager is moved before hideIcon runs, because hideIcon reads the pager's
                // current item. Every branch of the switch below ends up making the same call.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0: // 全部
                        hideIcon();
                        break;
                    case 1: // 考勤
                        hideIcon();
                        break;
                    case 2: // 提问
                        hideIcon();
                        break;
                    case 3: // 讨论
                        hideIcon();
                        break;
                    case 4: // 问卷调查
                        hideIcon();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                currentTab = new TabHolder(tab.getCustomView());
                currentTab.tabName.setSelected(false);
                currentTab.tabCount.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected toggles its check box. The listener set
                // up in TabHolder then posts the new checked state.
                currentTab = new TabHolder(tab.getCustomView());
                if (currentTab.checkBox.isChecked()) {
                    currentTab.checkBox.setChecked(false);
                } else {
                    currentTab.checkBox.setChecked(true);
                }
            }
        });


    }

    /**
     * Shows the state-filter check box only on the selected tab.
     */
    private void hideIcon() {
        // Uses INVISIBLE rather than GONE, so the hidden boxes still take up space and the tab
        // layouts stay the same width.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            new TabHolder(tabLayout.getTabAt(i).getCustomView()).checkBox
                    .setVisibility(i == viewPager.getCurrentItem() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void loadStatistics() {
        // The index is read when this is called, and the request is built inside flatMap: index 0
        // asks for activity statistics, index 1 for member statistics. Both requests carry the
        // course id and the current stateFilter.
        Observable.just(AppSession.selectedIndex)
                .flatMap(new io.reactivex.functions.Function<Integer, io.reactivex.ObservableSource<GeneralTypeStatisticResponse>>() {
                    @Override
                    public io.reactivex.ObservableSource<GeneralTypeStatisticResponse> apply(final Integer selectedIndex) throws Exception {
                        Map<String, Integer> params = new HashMap<>();
                        params.put("classroomid", AppSession.getRoom().getCourseid());
                        params.put("state", stateFilter);
                        if (selectedIndex == 0) {
                            return ApiClient.getService().getActivityStatistic(params, AppConstants.authorization);
                        } else if (selectedIndex == 1) {
                            return ApiClient.getService().getActivityMemberStatistic(params, AppConstants.authorization);
                        }
                        return null;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralTypeStatisticResponse>() {
                    @Override
                    public void onSuccess(GeneralTypeStatisticResponse response) {
                        super.onSuccess(response);
                        // Only a message of "1" updates the counts. Any other message, or a
                        // failure, leaves the counts already shown.
                        if ("1".equals(response.getMessage())) {
                            showStatistics(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {

                    }
                });
    }

    private void showStatistics(List<GeneralTypeStatisticResponse.DataBean> data) {
        // Types 0–4 go into the array slot with the same index; other types are ignored, and types
        // missing from the data keep their earlier value. For example, data [{type 1, count 3},
        // {type 4, count 0}] sets tabCounts[1]="3" and tabCounts[4]="0" and leaves the rest alone.
        for (GeneralTypeStatisticResponse.DataBean item : data) {
            String count = Integer.toString(item.getCount());
            switch (item.getType()) {
                case 0:
                    // 活动总数
                    tabCounts[0] = count;
                    break;
                case 1:
                    // 考勤
                    tabCounts[1] = count;
                    break;
                case 2:
                    // 提问
                    tabCounts[2] = count;
                    break;
                case 3:
                    // 讨论
                    tabCounts[3] = count;
                    break;
                case 4:
                    // 问卷调查
                    tabCounts[4] = count;
                    break;
                default:
                    break;
            }
        }
        updateTabCounts();
    }

    /**
     * 显示活动各个类型状态数量
     */
    private void setupTabTexts() {
        currentTab = null;
        // Inflates custom_tab into each tab. This has to happen before any TabHolder is built,
        // because TabHolder looks up its views inside that layout. Tab 0's title comes from
        // stateFilter; a value outside -1..2 keeps the layout's default text.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.custom_tab);
            currentTab = new TabHolder(tab.getCustomView());
            if (i == 0) {
                switch (stateFilter) {
                    case -1:
                        currentTab.tabName.setText("全部");
                        break;
                    case 0:
                        currentTab.tabName.setText("未开始");
                        break;
                    case 1:
                        currentTab.tabName.setText("进行中");
                        break;
                    case 2:
                        currentTab.tabName.setText("已结束");
                        break;
                    default:
                        break;
                }
            } else {
                currentTab.tabName.setText(tabTitles[i]);
            }
            currentTab.tabCount.setText(tabCounts[i]);
            // The pager starts on page 0, so that tab starts out selected and is the only one
            // showing its check box.
            if (i == 0) {
                currentTab.tabName.setSelected(true);
                currentTab.tabCount.setSelected(true);
                currentTab.checkBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each new holder replaces the check box's listener with one that posts FlagHolder(isChecked).
     * As a result, a setChecked call made in code also posts an event.
     */
    class TabHolder {
        TextView tabName, tabCount;
        CheckBox checkBox;

        public TabHolder(View view) {
            tabName = (TextView) view.findViewById(R.id.tv_tab_name);
            tabCount = (TextView) view.findViewById(R.id.tv_tab_number);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_state);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(b));
                }
            });
        }
    }

    /**
     * Rewrites only the count text; tab names and selection are left as they are.
     */
    private void updateTabCounts() {
        currentTab = null;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            currentTab = new TabHolder(tab.getCustomView());
            currentTab.tabCount.setText(tabCounts[i]);
        }
    }

    @Override
    public void onTypeSelected(int type) {
        switch (type) {
            case 0:
                presenter.dismiss();
                break;
            case 1: // 考勤
                presenter.dismiss();
                startActivity(new Intent(getActivity(), TeacherAttendanceActivity.class));
                break;
            case 2: // 提问
                presenter.dismiss();
                startActivity(new Intent(getActivity(), QuestionActivity.class));
                break;
            case 3: // 讨论
                presenter.dismiss();
                Intent intent = new Intent(getActivity(), TeacherCreateAndEditDiscussActivity.class);
                intent.putExtra("mark", "create");
                startActivity(intent);
                break;
            case 4: // 问卷调查
                presenter.dismiss();
                startActivity(new Intent(getActivity(), CreateSurveyActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNumber(BoolValue flag) {
        loadStatistics();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getActivityState(IntPair pair) {
        int state = pair.getFirst();
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        currentTab = new TabHolder(tab.getCustomView());
        stateFilter = state;
        int count = pair.getSecond();
        currentTab.tabCount.setText(count + "");
        switch (state) {
            case -1:
                currentTab.tabName.setText("全部");
                break;
            case 0:
                currentTab.tabName.setText("未开始");
                break;
            case 1:
                currentTab.tabName.setText("进行中");
                break;
            case 2:
                currentTab.tabName.setText("已结束");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreate().
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
