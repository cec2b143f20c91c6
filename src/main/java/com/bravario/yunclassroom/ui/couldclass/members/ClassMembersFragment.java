/*
 * Shows a course's member ranking, and, depending on AppSession.selectedIndex, either a statistics
 * entry (index 0) or the current user's own rank card with a share action (index 1). initViews
 * builds the views first and then starts two requests. loadMemberInfo styles the personal card
 * from the member's nickname value. loadRanking fetches the member list for the current sortType.
 * Each ranking result passes through computeExpRanks or applyRanksByCount, which share rankMap so
 * that exp-based ranks from one load are reused when the list is sorted by count. Pull-to-refresh,
 * a change of sort button and a RESULT_OK return from a member screen all reload the ranking.
 */
package com.bravario.yunclassroom.ui.couldclass.members;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.AutoDispose;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.CourseMemberAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailListResponse;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailResponse;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassMembersFragment extends ToolbarFragment {
    private LinearLayout studentLayout;
    private LinearLayout backgroundLayout;
    private RelativeLayout teacherLayout;
    private RecyclerView recyclerView;
    /**
     * 成员个数
     */
    private TextView numberText;
    private TextView rankText;
    private TextView expText;
    private TextView levelText;
    private ImageView headImage;
    private CourseMemberAdapter memberAdapter;
    private SmartRefreshLayout refreshLayout;
    private RadioGroup sortGroup;
    /**
     * Set only by the pull-to-refresh listener, so loadRanking's callbacks call finishRefresh only
     * for loads the refresh gesture started, not for loads from sorting or from returning from a
     * detail screen.
     */
    private boolean isRefreshing = false;
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate; updateMyRank looks for this id in memberList, and share() puts it in
     * the share URL.
     */
    private int myUserId;
    // 排序方式: 2 按经验值, 3 按学习次数
    private int sortType = 2;
    /**
     * Rank of the current user from the last updateMyRank. It stays 0 until a loaded list contains
     * that user, and share() puts it in the title and description.
     */
    private int myRank = 0;
    /**
     * Null until the first successful ranking load, so the adapter is created with a null list;
     * afterwards it holds the latest list from the server, with ranks written into its items.
     */
    private List<ClassMemberDetailListResponse.DataBean.ListBean> memberList;
    // 成员ID -> 按经验值计算出的名次
    private Map<Integer, Integer> rankMap = new HashMap<>();

    public static ClassMembersFragment newInstance() {
        Bundle args = new Bundle();
        ClassMembersFragment fragment = new ClassMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myUserId = AppSession.getUserId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View parentView) {
        setTitle(AppSession.getRoom().getCoursename());
        setupViews(parentView);
        // setupViews must run before these two loads because their callbacks write to the views,
        // dialog and adapter it creates; the two requests run independently and may finish in
        // either order.
        loadMemberInfo();
        loadRanking();

    }

    private void setupViews(View view) {
        setLeftBack(new ClickAction() {
            @Override
            public void onClick3() {
                ClassMembersFragment.this.getActivity().finish();
            }
        });
        /**
         * 老师默认显示统计功能
         */
        if (AppSession.selectedIndex == 0) {
            //老师
            teacherLayout = (RelativeLayout) view.findViewById(R.id.rl_member_teacher);
            // Index 0 gets a left-side entry that opens the class report page for the current
            // course id in CountWebViewActivity.
            setLeftTextWithAction("统计", new ClickAction() {
                @Override
                public void onClick3() {
                    Intent intent = new Intent(ClassMembersFragment.this.getActivity(), CountWebViewActivity.class);
                    intent.putExtra("title", "学情分析报告");
                    intent.putExtra("URL", "http://report.campus.example/Classroom/MembersReport_H5/" + AppSession.getCourseId());
                    ClassMembersFragment.this.startActivity(intent);
                }
            });

        } else if (AppSession.selectedIndex == 1) {
            // Index 1 gets a share icon and the personal card. The card views found below are only
            // assigned in this branch, and updateMyRank writes to them only when selectedIndex is
            // 1.
            setRightIconWithAction(R.mipmap.yunclass_share, new ClickAction() {
                @Override
                public void onClick3() {
                    share();
                }
            });
            //学生

            studentLayout = (LinearLayout) view.findViewById(R.id.ll_member_student);
            //根据成员的身份获取学生不同的背景
            backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_member_bg);
            studentLayout.setVisibility(View.VISIBLE);
            levelText = (TextView) view.findViewById(R.id.tv_member_level);
            //获得头像
            headImage = (ImageView) view.findViewById(R.id.iv_member_head);
            // The avatar URL is a fixed base path followed by the small head-picture name from
            // AppSession.
            ImageLoader.getInstance().load(getActivity(), "http://www.campus.example/uploadImage/head/z0/" + AppSession.getHeadPicSmall(), headImage);
            //名次
            rankText = (TextView) view.findViewById(R.id.tv_member_rank);
            expText = (TextView) view.findViewById(R.id.tv_member_get_exp);

        }
        loadingDialog = new LoadingDialog(getActivity());
        //成员个数
        numberText = (TextView) view.findViewById(R.id.tv_member_number);
        sortGroup = (RadioGroup) view.findViewById(R.id.rg_member);
        // Switching buttons maps the checked id to sortType 2 (by exp) or 3 (by count) and then
        // reloads; any other id leaves sortType unchanged but still reloads.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_exp_value:
                        sortType = 2;
                        break;
                    case R.id.rb_student_number:
                        sortType = 3;
                        break;
                }
                loadRanking();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.member_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        recyclerView.addItemDecoration(dividerItemDecoration);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.member_refresh);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshing = true;
                loadRanking();// 下拉刷新初始化页面
            }
        });
        // memberList is still null on first creation; the adapter receives rows later through
        // setNewData in computeExpRanks or applyRanksByCount.
        memberAdapter = new CourseMemberAdapter(getActivity(), R.layout.item_course_member, memberList);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The user id of the tapped row decides the target. selectedIndex 0, or a tap on
                // the user's own row, opens the web report in MemberDetailsActivity2; other rows
                // open MemberDetailsActivity only when selectedIndex is 1. Both use request code 1
                // so that onActivityResult can reload the ranking.
                int memberId = ((ClassMemberDetailListResponse.DataBean.ListBean) memberAdapter.getItem(position)).getUserid();
                /**
                 * 老师点击任意成员、学生点击自己进入H5学习报告界面
                 */
                if (AppSession.selectedIndex == 0 || memberId == AppSession.getUserId()) {
                    Intent intent = new Intent(ClassMembersFragment.this.getActivity(), MemberDetailsActivity2.class);
                    String userName = ((ClassMemberDetailListResponse.DataBean.ListBean) (memberAdapter.getItem(position))).getUsername();
                    intent.putExtra("memberID", memberId);
                    intent.putExtra("title", userName + "的学习报告");
                    intent.putExtra("URL", "http://report.campus.example/ClassroomMemberReport_H5/" + AppSession.getCourseId() + "/" + memberId);
                    ClassMembersFragment.this.startActivityForResult(intent, 1);
                    // Returning here keeps a tap on the user's own row from also reaching the
                    // MemberDetailsActivity branch below.
                    return;
                }

                if (AppSession.selectedIndex == 1) {
                    Intent intent = new Intent(ClassMembersFragment.this.getActivity(), MemberDetailsActivity.class);
                    intent.putExtra("memberID", memberId);
                    ClassMembersFragment.this.startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 为 RESULT_OK
        if (requestCode == 1 && resultCode == -1) {
            // Reloading refreshes ranks after a detail screen reports success; other result codes
            // or request codes are ignored.
            loadRanking();
        }
    }

    private void share() {
        // The shared link carries the course id and the user's own id, and the text carries
        // myRank, so sharing before updateMyRank has found the user shows rank 0.
        String url = "http://share.campus.example/Share/MemberSort/" + AppSession.getCourseId() + "/" + myUserId;
        UMWeb web = new UMWeb(url);
        web.setTitle("我在云课堂获得第" + myRank + "名");
        web.setDescription(AppSession.getUserName() + "的班级排名：第" + myRank + "名 [云课堂-示例学习平台]");
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(ClassMembersFragment.this.getActivity(), "成功了", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(ClassMembersFragment.this.getActivity(), "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(ClassMembersFragment.this.getActivity(), "取消了", Toast.LENGTH_LONG).show();
                    }
                })
                .open();
    }

    /**
     * Requests this user's member details for the current course. Only a message of "1" updates
     * the card; failures are ignored and leave the card as it was.
     */
    private void loadMemberInfo() {
        Map<String, Integer> params = new HashMap<>();
        params.put("memberid", AppSession.getUserId());
        params.put("classroomid", AppSession.getCourseId());
        ((ObservableSubscribeProxy<ClassMemberDetailResponse>) ApiClient.getService().getClassMemberInfo(params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
                        .from(this))))
                .subscribe(new ResponseObserver<ClassMemberDetailResponse>() {
                    @Override
                    public void onSuccess(ClassMemberDetailResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            ClassMemberDetailResponse.DataBean data = response.getData();

                            // A nickname value of 1 or 2 picks one of the two highlighted
                            // backgrounds and labels; any other value gets the ordinary background
                            // and an empty label.
                            if (data.getNickname() == 1) {
                                backgroundLayout.setBackgroundResource(R.mipmap.member_study_super_bully_bg);
                                levelText.setText("超级学霸");
                            } else if (data.getNickname() == 2) {
                                backgroundLayout.setBackgroundResource(R.mipmap.member_study_bully_bg);
                                levelText.setText("学  霸");
                            } else {
                                backgroundLayout.setBackgroundResource(R.mipmap.member_study_ordinary_bg);
                                levelText.setText("");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });

    }

    /**
     * 获取班级排名
     */
    private void loadRanking() {
        // Fetches the member list for the current course and sortType. Every call shows the
        // loading dialog in onStart, and both onSuccess and onFailure dismiss it.
        ApiClient.getService().getClassMemberDetailList(AppSession.getCourseId(), sortType, AppConstants.authorization).compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
                        .from(this)))
                .subscribe(new ResponseObserver<ClassMemberDetailListResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo("加载中...");
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(ClassMemberDetailListResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            // A message other than "1" leaves memberList unchanged and ends a
                            // refresh as failed; the dialog is still dismissed below.
                            memberList = response.getData().getList();
                            //设置成员个数
                            int recordcount = response.getData().getRecordcount();
                            // The count shown comes from the server's recordcount, not from the
                            // size of the returned list.
                            numberText.setText(Integer.toString(recordcount));
                            if (isRefreshing) {
                                isRefreshing = false;
                                refreshLayout.finishRefresh();
                            }
                            // With sortType 2 the exp ranks are recomputed and stored in rankMap.
                            // With 3 the stored exp ranks are copied onto the new list, so the
                            // displayed rank stays the exp rank even when the list is ordered by
                            // count.
                            if (sortType == 2) {
                                computeExpRanks(memberList);
                            } else if (sortType == 3) {
                                applyRanksByCount(memberList);

                            }
                            // Runs after the ranks are assigned, so myRank reflects the rank just
                            // written into memberList.
                            if (AppSession.selectedIndex == 1) {
                                updateMyRank();
                            }
                        } else if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed load that was not a refresh shows no message; only a failed
                        // pull-to-refresh ends the gesture as failed and shows a toast.
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(false);// 刷新失败
                            Toast.makeText(ClassMembersFragment.this.getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                        }

                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * 初始化学生数据(显示学习次数)
     */
    private void applyRanksByCount(List<ClassMemberDetailListResponse.DataBean.ListBean> data) {
        // A member missing from rankMap, because exp ranks were never computed or the member
        // joined after the last exp load, keeps the rank as the server sent it.
        for (int i = 0; i < data.size(); i++) {
            int userId = data.get(i).getUserid();
            if (rankMap.containsKey(userId)) {
                int rank = (int) rankMap.get(userId);
                data.get(i).setRank(rank);
            }
        }
        memberAdapter.setNewData(data);
    }

    /**
     * 初始化学生数据(显示经验值)
     */
    private void computeExpRanks(List<ClassMemberDetailListResponse.DataBean.ListBean> data) {
        // Clearing first drops the ids of members absent from this load, so applyRanksByCount
        // later finds only members of the latest exp-sorted list.
        rankMap.clear();
        // Ranks follow list position, with ties sharing a rank. A row whose exp equals the
        // previous row's takes that row's rank; otherwise it gets its position plus one. For exps
        // 90, 90, 80, 70 this gives 1, 1, 3, 4. Only adjacent equal values count as ties, so the
        // ranks match competition ranking only when the list arrives ordered by exp.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                data.get(0).setRank(1);
                rankMap.put(data.get(0).getUserid(), 1);
            } else if (i > 0) {
                if (data.get(i).getExp() == data.get(i - 1).getExp()) {
                    int rank = data.get(i - 1).getRank();
                    data.get(i).setRank(rank);
                    rankMap.put(data.get(i).getUserid(), rank);
                } else {
                    data.get(i).setRank(i + 1);
                    rankMap.put(data.get(i).getUserid(), i + 1);
                }
            }
        }
        memberAdapter.setNewData(data);
    }

    /**
     * 获取当前学生的名次及经验值
     */
    private void updateMyRank() {
        // If the current user is not in the list, myRank keeps its previous value and the card
        // shows 0 exp; the loop stops at the first matching row.
        int exp = 0;
        for (int i = 0; i < memberList.size(); i++) {
            if (myUserId == memberList.get(i).getUserid()) {
                myRank = memberList.get(i).getRank();
                exp = memberList.get(i).getExp();
                break;
            }
        }
        rankText.setText(Integer.toString(myRank));
        expText.setText("获得经验值 " + exp + "");
    }

}
