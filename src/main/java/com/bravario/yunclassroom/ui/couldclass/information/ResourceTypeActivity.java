/*
 * Shows the list of apply types from the server and returns the one the user picks. init reads a
 * preselected typeId and typeName from the launching intent, with 0 meaning none. It then wires
 * the confirm action and starts the fetch in updateBaseUrl, and row clicks update selectedTypeId
 * and typeName. Confirm returns both values as RESULT_OK extras only when an id is chosen;
 * otherwise it shows a toast and the screen stays open.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ApplyTypeAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.response.GetApplyTypeListResponse;
import com.bravario.yunclassroom.util.ToastUtils;

import retrofit2.Response;

import java.util.List;

public class ResourceTypeActivity extends TopBarBaseActivity {

    private RecyclerView recyclerView;
    private List<GetApplyTypeListResponse.DataBean> typeList;
    private ApplyTypeAdapter typeAdapter;
    /**
     * A value of 0 means nothing is chosen, and confirm refuses to finish while it holds 0.
     */
    int selectedTypeId = 0;
    String typeName;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_type;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Missing extras give 0 and null, which is the same as no preselection.
        selectedTypeId = getIntent().getIntExtra("typeId",0);
        typeName = getIntent().getStringExtra("typeName");
        setTitle("资源类型");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        setRightTextWithAction("确定", new TopBarAction() {
            @Override
            public void onClick2() {
                if (selectedTypeId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("typeId", selectedTypeId);
                    intent.putExtra("typeName", typeName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast(ResourceTypeActivity.this, "您还未选择");
                }

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        typeAdapter = new ApplyTypeAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示 类似于listview
        recyclerView.setAdapter(typeAdapter);

        updateBaseUrl();

        // typeList is set only after a successful fetch, and rows to click exist only once
        // setItems has run.
        typeAdapter.setListener(new ApplyTypeAdapter.OnApplyTypeClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                typeName = typeList.get(pos).getName();
                selectedTypeId = typeList.get(pos).getId();
                typeAdapter.selectPosition(pos);
            }

        });

    }


    private void updateBaseUrl() {

        YunApi.getApplyTypeList(this, new ApiCallback<GetApplyTypeListResponse>(this) {
            @Override
            public void onSuccess(int statusCode, Response<GetApplyTypeListResponse> response) {
                super.onSuccess(statusCode, response);
                // Only a message of 1 is used. Otherwise, and on failure, the list stays empty and
                // only ApiCallback's own handling applies.
                if (response.body().getMessage().equals("1")) {
                    typeList = response.body().getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty list is never handed to the adapter, so it shows no items.
                            if (typeList.size() > 0) {
                                // A positive preselected id marks each matching type checked and
                                // moves the adapter's selection to it before setItems runs, so the
                                // earlier choice shows as selected when the screen reopens.
                                if(selectedTypeId > 0) {
                                    for (int i = 0; i < typeList.size(); i++) {
                                        if(selectedTypeId == typeList.get(i).getId()){
                                            typeList.get(i).setChecked(true);
                                            typeAdapter.selectPosition(i);
                                        }
                                    }
                                }
                                typeAdapter.setItems(typeList);
                            }

                        }
                    });
                }
            }
        });
    }

}
