/*
 * Shows one classroom's screens behind a four-item bottom bar. Each selection hides the existing
 * fragments and then adds or shows one fragment in a shared container. Each fragment is created
 * lazily under a fixed tag so it can be found again after recreation. Bar positions 0 to 3 map to
 * showTab indexes 0, 1, 3 and 4. Over EventBus, IntValue codes change the resource batch bar's
 * visibility and button colours, and its buttons post IntBox codes back. Back on any tab but the
 * first returns to the first, and destroying the screen stops DownService.
 */
package com.bravario.yunclassroom.ui.couldclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.BaseActivity;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.model.IntBox;
import com.bravario.yunclassroom.model.IntValue;
import com.bravario.yunclassroom.ui.couldclass.activity.TeacherActivityFragment;
import com.bravario.yunclassroom.ui.couldclass.details.CourseDetailFragment;
import com.bravario.yunclassroom.ui.couldclass.information.StudentResourceFragment;
import com.bravario.yunclassroom.ui.couldclass.information.TeacherInformationFragment;
import com.bravario.yunclassroom.ui.couldclass.members.ClassMembersFragment;
import com.bravario.yunclassroom.ui.couldclass.message.MessageFragment;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.BottomBar;
import com.bravario.yunclassroom.view.BottomBarTab;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouldClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in init after restoreFragments. The tab listener and onKeyDown use it.
     */
    BottomBar bottomBar;

    FrameLayout contentLayout;

    String title;
    private FragmentManager fragmentManager;
    /**
     * Holds the index-0 fragment, a TeacherActivityFragment shown under the 活动 tab, tagged mTab01.
     */
    private ToolbarFragment resourceFragment;
    /**
     * Holds the index-1 fragment under the 资源 tab, tagged mTab02. Its class depends on
     * AppSession.selectedIndex when it is first created.
     */
    private ToolbarFragment activityFragment;
    /**
     * Index-2 fragment, tagged mTab03. No bar position maps to index 2, so only a direct
     * showTab(2) creates it.
     */
    private ToolbarFragment extraFragment;
    private ToolbarFragment memberFragment;
    private ToolbarFragment detailsFragment;
    /**
     * Holds the bar position (0 to 3), not the showTab index. onKeyDown uses it to decide how back
     * behaves.
     */
    private int currentTab;
    /**
     * True between IntValue codes 0 and 1. While true, back on the resource tab stays on that tab.
     */
    private boolean inSelectionMode;

    private LinearLayout resourceBottomLayout;
    private ImageView deleteIcon;
    private ImageView publishIcon;
    private ImageView forwardIcon;
    private TextView deleteText;
    private TextView publishText;
    private TextView forwardText;

    /**
     * When the intent's SELECTACTIVITY extra is true, the screen opens on bar position 1 instead
     * of 0.
     */
    boolean selectActivity = false;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_could_class);
        // Registered before the bar is built and unregistered in onDestroy. resourceOperationEvent
        // depends on it.
        EventBus.getDefault().register(this);//eventbus注册
        selectActivity = getIntent().getBooleanExtra("SELECTACTIVITY", false);
        // Must run before the first showTab. It sets fragmentManager and, after recreation, picks
        // up the fragments the FragmentManager restored, so showTab shows them instead of adding a
        // second copy under the same tag.
        restoreFragments(savedInstanceState);

        bottomBar = findViewById(R.id.could_class_tab);
        contentLayout = findViewById(R.id.could_class_framelayout);
        // 底部导航栏
        BottomBarTab resourceTab = new BottomBarTab(this, R.mipmap.bottom_information_press, R.mipmap.bottom_information_normal, "资源");
        // The order of addItem sets the positions: 0 活动, 1 资源, 2 成员, 3 详情.
        bottomBar.addItem(new BottomBarTab(this, R.mipmap.bottom_activity_press, R.mipmap.bottom_activity_normal, "活动"))
                .addItem(resourceTab)
                .addItem(new BottomBarTab(this, R.mipmap.bottom_members_press, R.mipmap.bottom_members_normal, "成员"))
                .addItem(new BottomBarTab(this, R.mipmap.bottom_details_press, R.mipmap.bottom_details_normal, "详情"));

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Stored before showing, so onKeyDown sees the new position.
                currentTab = position;
                // Positions skip showTab index 2. Position 2 shows index 3 (members), and position
                // 3 shows index 4 (details).
                if (position == 0) {
                    showTab(0);
                } else if (position == 1) {
                    showTab(1);
                } else if (position == 2) {
                    showTab(3);
                } else if (position == 3) {
                    showTab(4);
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // showTab(1) shows the resource fragment directly, then the bar is moved to position 1 to
        // match.
        if (selectActivity) {
            showTab(1);
            bottomBar.setCurrentItem(1);
        } else {
            showTab(0);
        }
        // These are the batch-operation bar and its buttons. resourceOperationEvent recolours
        // them, and onClick handles the three button layouts.
        resourceBottomLayout = findViewById(R.id.ll_resource_bottom);
        deleteIcon = findViewById(R.id.iv_delete);
        publishIcon = findViewById(R.id.iv_fabu);
        forwardIcon = findViewById(R.id.iv_zhuanfa);
        deleteText = findViewById(R.id.tv_delete);
        publishText = findViewById(R.id.tv_fabu);
        forwardText = findViewById(R.id.tv_zhuanfa);
        ((LinearLayout) findViewById(R.id.ll_btn_delete)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_btn_publish)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_btn_forwarding)).setOnClickListener(this);
    }

    private void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Runs only after recreation. The tags must match those used by showTab.
        if (savedInstanceState != null) {
            resourceFragment = (ToolbarFragment) fragmentManager.findFragmentByTag("mTab01");
            activityFragment = (ToolbarFragment) fragmentManager.findFragmentByTag("mTab02");
            memberFragment = (ToolbarFragment) fragmentManager.findFragmentByTag("mTab04");
            detailsFragment = (ToolbarFragment) fragmentManager.findFragmentByTag("mTab05");
        }
    }

    /**
     * 显示指定TAB
     */
    @SuppressLint("NewApi")
    public void showTab(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Each case creates its fragment on first use and adds it with its tag. Afterwards it only
        // shows the instance that hideFragments hid.
        switch (index) {
            case 0://活动
                if (resourceFragment == null) {
                    resourceFragment = TeacherActivityFragment.newInstance();
                    transaction.add(R.id.could_class_framelayout, resourceFragment, "mTab01");
                } else {
                    transaction.show(resourceFragment);
                }
                break;
            case 1://资源
                if (activityFragment == null) {
                    // selectedIndex 0 gives the teacher fragment and 1 gives the student one. The
                    // cast in onKeyDown relies on the same test.
                    if (AppSession.selectedIndex == 0) {
                        activityFragment = TeacherInformationFragment.newInstance();
                    } else if (AppSession.selectedIndex == 1) {
                        activityFragment = StudentResourceFragment.newInstance();
                    }
                    transaction.add(R.id.could_class_framelayout, activityFragment, "mTab02");
                } else {
                    transaction.show(activityFragment);
                }
                break;
            case 2:
                if (extraFragment == null) {
                    extraFragment = MessageFragment.newInstance();
                    transaction.add(R.id.could_class_framelayout, extraFragment, "mTab03");
                } else {
                    transaction.show(extraFragment);
                }
                break;
            case 3://成员
                if (memberFragment == null) {
                    memberFragment = ClassMembersFragment.newInstance();
                    transaction.add(R.id.could_class_framelayout, memberFragment, "mTab04");
                } else {
                    transaction.show(memberFragment);
                }
                break;
            case 4://详情
                if (detailsFragment == null) {
                    detailsFragment = CourseDetailFragment.newInstance();
                    transaction.add(R.id.could_class_framelayout, detailsFragment, "mTab05");
                } else {
                    transaction.show(detailsFragment);
                }
                break;
            default:
                break;
        }
        // 提交事务
        transaction.commit();
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment already created, so only the one chosen by showTab is visible once
        // the transaction commits.
        if (resourceFragment != null) {
            transaction.hide(resourceFragment);
        }
        if (activityFragment != null) {
            transaction.hide(activityFragment);
        }
        if (memberFragment != null) {
            transaction.hide(memberFragment);
        }
        if (detailsFragment != null) {
            transaction.hide(detailsFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops DownService when this screen is destroyed.
        Intent intent = new Intent(this, DownService.class);
        stopService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back on any tab but the first switches to the first tab instead of leaving; other keys
        // and the first tab use default key handling.
        if (currentTab != 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            // On the resource tab with the teacher fragment, back leaves the tab only outside
            // selection mode, and the fragment's onBackPressedIfMultiSelect runs either way.
            // Example: with inSelectionMode true, the bar stays on position 1 and the fragment
            // handles back.
            if (currentTab == 1 && AppSession.selectedIndex == 0) {
                if (!inSelectionMode) {
                    bottomBar.setCurrentItem(0);
                }
                TeacherInformationFragment fragment = (TeacherInformationFragment) activityFragment;
                fragment.onBackPressedIfMultiSelect();
            } else {
                bottomBar.setCurrentItem(0);
            }
        } else {
            // Other keys, and back on position 0, go to the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        // When back is handled above, false is returned and super.onKeyDown is not called, so the
        // default back action does not begin.
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI, which needs it to finish share or login flows
        // launched from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 资源批量操作时更新底部按钮状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resourceOperationEvent(IntValue event) {
        // Codes: 0 enters batch mode with grey buttons, 1 leaves it, 2 turns the buttons blue for
        // a selection, and 3 turns them grey again. Any other value changes nothing.
        if (event.getCount() == 0) {//批量操作状态开启
            inSelectionMode = true;
            resourceBottomLayout.setVisibility(View.VISIBLE);
            deleteIcon.setImageResource(R.mipmap.shanchu_resource_gray);
            deleteText.setTextColor(getResources().getColor(R.color.textcolor_gray));

            publishIcon.setImageResource(R.mipmap.fabu_resource_gray);
            publishText.setTextColor(getResources().getColor(R.color.textcolor_gray));

            forwardIcon.setImageResource(R.mipmap.zhuanfa_resource_gray);
            forwardText.setTextColor(getResources().getColor(R.color.textcolor_gray));
        } else if (event.getCount() == 1) {//批量操作状态关闭
            inSelectionMode = false;
            // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
            resourceBottomLayout.setVisibility(View.INVISIBLE);
        } else if (event.getCount() == 2) {//有选中项，按钮为蓝色
            deleteIcon.setImageResource(R.mipmap.shanchu_resource_blue);
            deleteText.setTextColor(getResources().getColor(R.color.blue));

            publishIcon.setImageResource(R.mipmap.fabu_resource_blue);
            publishText.setTextColor(getResources().getColor(R.color.blue));

            forwardIcon.setImageResource(R.mipmap.zhuanfa_resource_blue);
            forwardText.setTextColor(getResources().getColor(R.color.blue));
        } else if (event.getCount() == 3) {//按钮恢复为灰色
            deleteIcon.setImageResource(R.mipmap.shanchu_resource_gray);
            deleteText.setTextColor(getResources().getColor(R.color.textcolor_gray));

            publishIcon.setImageResource(R.mipmap.fabu_resource_gray);
            publishText.setTextColor(getResources().getColor(R.color.textcolor_gray));

            forwardIcon.setImageResource(R.mipmap.zhuanfa_resource_gray);
            forwardText.setTextColor(getResources().getColor(R.color.textcolor_gray));
        }
    }

    @Override
    public void onClick(View v) {
        // Each button posts an IntBox code (0 delete, 1 publish, 2 forward). The activity does
        // none of that work itself.
        switch (v.getId()) {
            case R.id.ll_btn_delete:
                EventBus.getDefault().post(new IntBox(0));
                break;
            case R.id.ll_btn_publish:
                EventBus.getDefault().post(new IntBox(1));
                break;
            case R.id.ll_btn_forwarding:
                EventBus.getDefault().post(new IntBox(2));
                break;
            default:
                break;
        }
    }
}
