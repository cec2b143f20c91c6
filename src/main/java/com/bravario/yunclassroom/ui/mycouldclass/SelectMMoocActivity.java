/*
 * Lets the user pick one mooc from their own list and returns it to the caller. init reads a
 * previously chosen id and name from the intent, sets up the list and starts the request. The
 * reply fills moocData, marks the previously chosen item and shows either the list or the empty
 * layout. Item taps copy id, name and picture from moocData into the fields. The top-bar confirm
 * action returns them as MOOCID, MOOCNAME and CoursePic with RESULT_OK, and it refuses to finish
 * while the id is 0.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MyMoocAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.SelectMyMoocListInfo;
import com.bravario.yunclassroom.util.ToastUtils;

import retrofit2.Response;

/**
 * 描述：选择我的空间慕课
 */
public class SelectMMoocActivity extends TopBarBaseActivity {

    private MyMoocAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private SelectMyMoocListInfo moocListInfo;
    private SelectMyMoocListInfo.DataBean moocData;
    /**
     * 0 means nothing is selected. The value comes from the "moocID" extra, which defaults to 0
     * when absent, and a tap on an item replaces it.
     */
    int moocId = 0;
    private String moocName;
    /**
     * Set only by a tap, so confirming the preselected item without tapping returns a null
     * CoursePic.
     */
    private String moocPic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_yun_course;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        moocId = getIntent().getIntExtra("moocID", 0);
        moocName = getIntent().getStringExtra("moocName");
        setTitle("选择我的空间慕课");
        setLeftBack(new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                SelectMMoocActivity.this.finish();
            }
        });
        setRightTextWithAction("确定", new TopBarBaseActivity.TopBarAction() {
            @Override
            public void onClick2() {
                //课程id
                if (moocId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("MOOCID", moocId);
                    intent.putExtra("MOOCNAME", moocName);
                    intent.putExtra("CoursePic", moocPic);
                    setResult(RESULT_OK, intent);
                    SelectMMoocActivity.this.finish();
                } else {
                    ToastUtils.showToast(SelectMMoocActivity.this, "您还未选择");
                }
            }
        });
        emptyLayout = (LinearLayout) this.findViewById(R.id.rl_no_data);
        recyclerView = (RecyclerView) this.findViewById(R.id.my_recycle);
        adapter = new MyMoocAdapter(SelectMMoocActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        updateBaseUrl();

        // Positions index into moocData's course list, the same list handed to the adapter, so
        // position i on screen is course i. The listener is set after the request starts, but taps
        // are possible only once items are shown, and by then moocData is set.
        adapter.setListener(new MyMoocAdapter.OnCourseClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                moocName = moocData.getCourses().get(position).getCourseName();
                moocId = moocData.getCourses().get(position).getID();
                moocPic = moocData.getCourses().get(position).getCoursePic();
                Log.e("myMoocListAdapter+++", moocData.getCourses().get(position).getCourseName());
                Log.e("myMooc++moocid+++", moocId + "");
                adapter.selectPosition(position);
            }
        });


    }

    /**
     * Loads the user's moocs. A flag of 1 with non-null data and course list updates the views. A
     * flag of 1 with null data or a null course list changes nothing, so the views stay as the
     * layout defines them. Any other flag shows the empty layout.
     */
    private void updateBaseUrl() {

        YunApi.getMyMoocList(SelectMMoocActivity.this, new ApiCallback<SelectMyMoocListInfo>(this) {
            @Override
            public void onSuccess(int statusCode, Response<SelectMyMoocListInfo> response) {
                super.onSuccess(statusCode, response);
                if (1 == response.body().getFlag()) {
                    if (response.body().getData() != null && response.body().getData().getCourses() != null) {
                        // moocData is assigned on the callback's thread before the UI work is
                        // posted.
                        moocData = response.body().getData();
                        SelectMMoocActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

                                if (moocData.getCourses().size() > 0) {
                                    //选中之前已选择的慕课
                                    if (moocId > 0) {
                                        for (int i = 0; i < moocData.getCourses().size(); i++) {
                                            if (moocId == moocData.getCourses().get(i).getID()) {
                                                moocData.getCourses().get(i).setChecked(true);
                                                adapter.selectPosition(i);
                                            }
                                        }
                                    }
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapter.setItems(moocData.getCourses());
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    SelectMMoocActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    });

                }
            }

        });

    }
}
