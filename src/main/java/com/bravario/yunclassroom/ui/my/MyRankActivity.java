/*
 * Shows a paged charm ranking with a school tab and a national tab, each list headed by the user's
 * own rank row. Opening the screen, pulling to refresh, or opening a tab that has not loaded yet
 * runs loadMyRank, which fetches the user's points and ranks and then requests page 1 of the
 * active board. Pulling up loads further pages through loadRank and appendRankData. Each tab keeps
 * its own cached list and next-page counter, and the adapter is pointed at whichever cache matches
 * rankType. isRefreshing marks a pull-to-refresh in progress, so whichever callback ends the chain
 * also closes the refresh indicator.
 */
package com.bravario.yunclassroom.ui.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MyCharmRankAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.GeneralCharmRankResponse;
import com.bravario.yunclassroom.entity.response.GeneralMyResourceListResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的魅力排行榜
 */

public class MyRankActivity extends TopBarBaseActivity {
    private SwitchView switchView;
    private RecyclerView      rankRecycler;
    private MyCharmRankAdapter charmRankAdapter;
    private SmartRefreshLayout refreshLayout;
    private String userName;
    private String userHead;
    /**
     * Set only by a pull-to-refresh and cleared by the callback that closes the refresh indicator;
     * while it is true, a successful page-1 load empties the old cache before replacing it.
     */
    private boolean isRefreshing = false;

    private int                                         rankType         = 0;//0 校园，1 全国
    /**
     * Next page to request when loading more of the school board; page 1 always comes from
     * refreshSchoolRank, which resets this to 2, and appendRankData advances it only after a
     * non-empty page is kept.
     */
    private int                                         schoolPageIndex  = 2;
    /**
     * Same role as schoolPageIndex, for the national board.
     */
    private int                                         nationalPageIndex = 2;
    /**
     * Cache for the school tab; each successful page-1 load replaces it with the response list, so
     * after the first load it holds at least the user's own row at index 0.
     */
    private List<GeneralCharmRankResponse.DataBean.ListBean> schoolRanks      = new ArrayList<>();
    /**
     * A single object reused as the user's school row: loadMyRank updates it in place and each
     * page-1 load inserts this same instance at the head of schoolRanks.
     */
    private GeneralCharmRankResponse.DataBean.ListBean mySchoolRank   = new GeneralCharmRankResponse.DataBean.ListBean();
    private List<GeneralCharmRankResponse.DataBean.ListBean> nationalRanks   = new ArrayList<>();
    /**
     * National counterpart of mySchoolRank, filled from the same ranking response but with the
     * national rank and the value from getEuserName.
     */
    private GeneralCharmRankResponse.DataBean.ListBean myNationalRank = new GeneralCharmRankResponse.DataBean.ListBean();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_rank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Read once here, so the header rows keep these values for the life of the screen.
        userName = AppSession.getUserName();
        userHead = AppSession.getHeadPicSmall();
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setTitle(getString(R.string.my_rank));
        // Views and listeners must exist before loadMyRank runs, because its callbacks use
        // charmRankAdapter and refreshLayout.
        updateBaseUrl();
        // rankType is still 0 here, so the first screen shows the school board.
        loadMyRank(rankType);
    }


    /**
     * 修改页面基本信息
     *
     */
    private void updateBaseUrl() {
        // Wires the tab switch, the list and the refresh layout; the adapter starts on the empty
        // schoolRanks list until the first page arrives.
        switchView = (SwitchView) findViewById(R.id.switch_view);
        switchView.setLabels(getString(R.string.school_rank), getString(R.string.national_rank));
        switchView.setOnSwitchListening(new SwitchView.OnSwitchListener() {
            @Override
            public void onSwitch(int selePosition) {
                rankType = selePosition;
                // A cache counts as loaded once it holds at least the header row. Until both tabs
                // have loaded, every switch re-fetches the user's rank and page 1 of the chosen
                // tab. For example, after the school tab loads, switching to national loads it,
                // and switching back then shows the cached school list with no request.
                if (schoolRanks.size() == 0 || nationalRanks.size() == 0) {//设置第一次加载我的排行
                    loadMyRank(selePosition);
                }
                else {
                    if (selePosition == 0) {
                        charmRankAdapter.setNewData(schoolRanks);
                    }
                    else if (selePosition == 1) {
                        charmRankAdapter.setNewData(nationalRanks);
                    }
                }
            }
        });
        rankRecycler = (RecyclerView) findViewById(R.id.rank_recycler);
        rankRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the same list object as schoolRanks; appendRankData compares
        // getData() with the tab's cache by identity.
        charmRankAdapter = new MyCharmRankAdapter(R.layout.item_my_charm_rank, schoolRanks);
        rankRecycler.setAdapter(charmRankAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.rank_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshView) {
                // The flag goes up before the request so that the page-1 callback knows to empty
                // the old cache and stop the indicator.
                isRefreshing = true;
                loadMyRank(rankType);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshView) {
                // The count includes the header row. One header plus 20 full pages of 10 makes 201
                // rows, so with full pages loading stops after page 20.
                if (charmRankAdapter.getData().size() > 200) {
                    refreshLayout.finishLoadMore();
                    Toast.makeText(MyRankActivity.this,R.string.two_hundred,Toast.LENGTH_SHORT).show();
                }
                else {
                    // loadRank reads this type's page counter, so a page that fails or comes back
                    // empty is requested again on the next pull.
                    loadRank(rankType);
                }
            }
        });
    }

    /**
     * @param type 0 学校排名 1 全国排名
     */
    private void loadRank(final int type) {

        // Both branches send pageindex with a page size of 10 and handle the reply the same way;
        // only the school branch marks each row as a school row before appending.
        if (type == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("pageindex", schoolPageIndex);
            params.put("pagesize", 10);
            ApiClient.getService()
                    .getSchoolPointBoard(params, AppConstants.authorization)
                    .compose(RxSchedulers.applySchedulers())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ResponseObserver<GeneralCharmRankResponse>() {
                        @Override
                        public void onSuccess(GeneralCharmRankResponse generalCharmRankResponse) {
                            super.onSuccess(generalCharmRankResponse);
                            // Only the message "1" counts as success; any other message ends the
                            // load-more gesture as failed and leaves the counter unchanged.
                            if ("1".equals(generalCharmRankResponse.getMessage())) {
                                List<GeneralCharmRankResponse.DataBean.ListBean> list = generalCharmRankResponse.getData().getList();
                                for (int i = 0;i<list.size();i++){
                                    list.get(i).setSchool(true);
                                }
                                appendRankData(list, type);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }

                        }

                        @Override
                        public void onFailure(ApiException e) {
                            refreshLayout.finishLoadMore(false);
                        }
                    });

        } else if (type == 1) {

            Map<String, Object> params = new HashMap<>();
            params.put("pageindex", nationalPageIndex);
            params.put("pagesize", 10);
            // National rows are appended without setting the school flag; refreshNationalRank sets
            // it to false only for page 1.
            ApiClient.getService().getPointBoard(params, AppConstants.authorization).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ResponseObserver<GeneralCharmRankResponse>() {
                @Override
                public void onSuccess(GeneralCharmRankResponse generalCharmRankResponse) {
                    super.onSuccess(generalCharmRankResponse);
                    if ("1".equals(generalCharmRankResponse.getMessage())) {
                        List<GeneralCharmRankResponse.DataBean.ListBean> list = generalCharmRankResponse.getData().getList();
                        appendRankData(list, type);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    refreshLayout.finishLoadMore(false);
                }
            });
        }
    }

    /**
     * Takes a page from loadRank. A null or empty page adds nothing and leaves the counter alone,
     * yet load-more still finishes as a success.
     */
    private void appendRankData(List<GeneralCharmRankResponse.DataBean.ListBean> list, int type) {
        int size = (list == null ? 0 : list.size());
        if (size > 0 && charmRankAdapter.getData() == (type == 0 ? schoolRanks : nationalRanks)) {
            // Rows go into whatever list the adapter currently shows, so they are kept only when
            // that list belongs to type. Otherwise the page is dropped and requested again later.
            charmRankAdapter.addData(list);
            // The counter advances only after rows were kept, so a dropped page is fetched again;
            // for example, appending school page 3 moves schoolPageIndex from 3 to 4.
            if (type == 0) {
                schoolPageIndex++;
            } else if (type == 1) {
                nationalPageIndex++;
            }
        }
        refreshLayout.finishLoadMore();
    }

    /**
     * Fetches the user's own points and ranks, updates both header rows, then loads page 1 of the
     * board for type. The board request follows even when the message is not "1", and in that case
     * the header rows keep their earlier values.
     */
    private void loadMyRank(final int type){

        ApiClient.getService().getPointRanking(AppConstants.authorization).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ResponseObserver<GeneralMyResourceListResponse>() {
            @Override
            public void onSuccess(GeneralMyResourceListResponse generalMyResourceListResponse) {
                super.onSuccess(generalMyResourceListResponse);
                if ("1".equals(generalMyResourceListResponse.getMessage())) {
                    // The integers are read by position: index 0 is the points shared by both
                    // rows, index 1 the national rank and index 2 the school rank, so the list
                    // must hold at least three entries.
                    List<Integer> data = generalMyResourceListResponse.getData();
                    mySchoolRank.setPoint(data.get(0));
                    mySchoolRank.setRank(data.get(2));
                    mySchoolRank.setUsername(userName);
                    mySchoolRank.setSchool(true);
                    mySchoolRank.setUserhead(userHead);
                    myNationalRank.setPoint(data.get(0));
                    myNationalRank.setRank(data.get(1));
                    myNationalRank.setUsername(userName);
                    myNationalRank.setSchool(false);
                    String euserName = AppSession.getUser().getEuserName();
                    myNationalRank.setEusername(euserName);
                    myNationalRank.setUserhead(userHead);
                }
                // Only the requested tab gets its page 1 reloaded; the other tab's cache and
                // counter are untouched.
                if (type == 0) {
                    refreshSchoolRank();
                }
                else if (type == 1) {
                    refreshNationalRank();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // On failure no board request follows, so a pending pull-to-refresh must be closed
                // here; outside a refresh the failure is silent.
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void refreshSchoolRank() {
        Map<String, Object> params = new HashMap<>();
        // Always page 1; later pages come from loadRank, starting at page 2.
        params.put("pageindex", 1);
        params.put("pagesize", 10);
        ApiClient.getService()
                .getSchoolPointBoard(params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralCharmRankResponse>() {
                    @Override
                    public void onSuccess(GeneralCharmRankResponse generalCharmRankResponse) {
                        super.onSuccess(generalCharmRankResponse);
                        if ("1".equals(generalCharmRankResponse.getMessage())) {
                            schoolPageIndex = 2;//再次请求第二页
                            if (isRefreshing) {
                                // Empties the old cache object before the reference is replaced
                                // below; the new contents come from the response, not from this
                                // list.
                                schoolRanks.clear();
                                isRefreshing = false;
                                refreshLayout.finishRefresh();
                            }
                            // The response list itself becomes the cache and is changed in place
                            // below, so it must accept an add at index 0.
                            schoolRanks = generalCharmRankResponse.getData().getList();
                            for (int i = 0; i < schoolRanks.size(); i++) {
                                schoolRanks.get(i).setSchool(true);
                            }
                            //添加我的排名到列表头部
                            schoolRanks.add(0, mySchoolRank);
                            // After this, getData() and schoolRanks are the same object, so later
                            // school pages pass the identity check in appendRankData.
                            charmRankAdapter.setNewData(schoolRanks);
                        } else if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();
                        }

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Same steps as refreshSchoolRank, applied to the national board: the same page-1 request,
     * each row's school flag set to false, and myNationalRank inserted at the head.
     */
    private void refreshNationalRank() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageindex", 1);
        params.put("pagesize", 10);
        ApiClient.getService()
                .getPointBoard(params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralCharmRankResponse>() {
                    @Override
                    public void onSuccess(GeneralCharmRankResponse generalCharmRankResponse) {
                        super.onSuccess(generalCharmRankResponse);
                        if ("1".equals(generalCharmRankResponse.getMessage())) {
                            nationalPageIndex = 2;//再次请求第二页
                            if (isRefreshing) {
                                nationalRanks.clear();
                                isRefreshing = false;
                                refreshLayout.finishRefresh();
                            }
                            nationalRanks = generalCharmRankResponse.getData().getList();
                            for (int i = 0; i < nationalRanks.size(); i++) {
                                nationalRanks.get(i).setSchool(false);
                            }
                            //添加我的排名到列表头部
                            nationalRanks.add(0, myNationalRank);
                            // After this, getData() and nationalRanks are the same object, so
                            // later national pages pass the check in appendRankData.
                            charmRankAdapter.setNewData(nationalRanks);
                        } else if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();
                        }

                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // As on the school board, a failed page-1 load leaves nationalRanks, its
                        // counter and the adapter unchanged and only closes a pending refresh.
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }
}
