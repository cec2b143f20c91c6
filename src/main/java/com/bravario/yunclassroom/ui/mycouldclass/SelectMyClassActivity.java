/*
 * Lets the user pick classes from the account's class list and returns the picks to the caller.
 * init reads the caller's earlier selection, wires the top bar and the view list, then loads the
 * list. The load callback stores the response content in a static field and checks every class
 * whose id was passed in before handing the list to the adapter. The confirm action reads that
 * same static content and returns the checked ids and a joined name string under the same key it
 * received them on.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.MyClassRecyclerAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.SelectMyClassListInfo;

import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectMyClassActivity extends TopBarBaseActivity {
    private LinearLayout noDataLayout;
    private RecyclerView recyclerView;
    private MyClassRecyclerAdapter adapter;
    SwitchCompat switchAllow;
    private SelectMyClassListInfo listInfo;
    /**
     * Static, so the last loaded content is shared beyond this instance. The confirm action
     * returns early while it is still null.
     */
    public static SelectMyClassListInfo.ContentBean currentContent;
    /**
     * Replaced in init by the intent extra. After loading, it drives which classes start checked.
     */
    List<Integer> selectedIds = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_my_class;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The caller sends its selection under the key this screen also returns its result under,
        // so a reopened picker can show the earlier choice.
        selectedIds = (List<Integer>) this.getIntent().getSerializableExtra("IDLSIT");
        Log.e("String str+++", gson.toJson(selectedIds));
        setTitle("选择我的班级");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("确定", new TopBarAction() {
            @Override
            public void onClick2() {
                // Before the list has loaded there is nothing to return, so the screen stays open
                // with no result set.
                if (currentContent == null) {
                    return;
                }
                List<Integer> idlsit = new ArrayList<>();
                StringBuilder classNameBf = new StringBuilder();
                idlsit.clear();
                int i = 0;
                int j = 0;
                // Collects checked ids in list order. For example, classes 3, 5 and 8 with 5 and 8
                // checked give [5, 8].
                for (i = 0; i < currentContent.getClazzes().size(); i++) {
                    if (currentContent.getClazzes().get(i).isChecked()) {
                        Log.e("contentBean++cid+++++", currentContent.getClazzes().get(i).isChecked() + " " + currentContent.getClazzes().get(i).getId());
                        idlsit.add(currentContent.getClazzes().get(i).getId());
                    }
                }
                // A second pass builds the display string. Each checked name is followed by "、",
                // so names A and B give "A、B、" with a trailing separator.
                for (j = 0; j < currentContent.getClazzes().size(); j++) {
                    if (currentContent.getClazzes().get(j).isChecked()) {
                        Log.e("contentBean++cid+++++", currentContent.getClazzes().get(j).isChecked() + " " + currentContent.getClazzes().get(j).getId());

                        classNameBf.append(currentContent.getClazzes().get(j).getClazzname() + "、");
                    }
                }
                Log.e("String str+++", gson.toJson(idlsit));
                Intent intent = new Intent();
                // 把返回数据存入Intent
                Bundle bundle = new Bundle();

                // An empty selection still returns a list under the key, only empty, together with
                // an empty name string.
                if (idlsit != null && idlsit.size() > 0) {
                    bundle.putSerializable("IDLSIT", (Serializable) idlsit); // 将List以Serializable的形式put进去
                    bundle.putString("classNameBf", classNameBf.toString());
                } else {
                    bundle.putSerializable("IDLSIT", (Serializable) idlsit); // 将List以Serializable的形式put进去
                    bundle.putString("classNameBf", "");
                }

                intent.putExtras(bundle);
                // 设置返回数据
                SelectMyClassActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        switchAllow = (SwitchCompat) findViewById(R.id.sw_allow);
        switchAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching off is reverted at once, so the switch always reads as on. The
                // setChecked(true) call re-enters this listener with b true, which changes
                // nothing.
                if (!b) {
                    switchAllow.setChecked(true);
                }
            }
        });
        noDataLayout = (LinearLayout) findViewById(R.id.rl_no_data);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        adapter = new MyClassRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Loading starts after the adapter is attached, so the callback can fill it directly.
        updateBaseUrl();
    }

    /**
     * Fetches the class list. Only an "ok" status with non-null content and a non-null class list
     * updates anything; any other response leaves the views as they were.
     */
    private void updateBaseUrl() {
        YunApi.getMyClassList(this, new
                ApiCallback<SelectMyClassListInfo>(this) {

                    @Override
                    public void onSuccess(int tag, Response<SelectMyClassListInfo> es) {
                        super.onSuccess(tag, es);
                        if (es.body().getStatus().equals("ok") && es.body().getContent() != null &&
                                es.body().getContent().getClazzes() != null) {
                            currentContent = es.body().getContent();
                            // View changes are posted to the UI thread, since the callback may run
                            // elsewhere.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentContent.getClazzes().size() > 0) {
                                        // Marks each class whose id is in the passed selection
                                        // before the adapter sees the list. For example, selection
                                        // [5] over classes 3, 5 and 8 checks only the second. The
                                        // flags are set on the shared static content.
                                        if (selectedIds.size() > 0) {
                                            for (int i = 0; i < selectedIds.size(); i++) {
                                                for (int j = 0; j < currentContent.getClazzes().size(); j++) {
                                                    if (selectedIds.get(i) == currentContent.getClazzes().get(j).getId()) {
                                                        Log.e("+++++++idlsit+i+" + String.valueOf(selectedIds.get(i)), "contentBean+j+" + currentContent.getClazzes().get(j).getId());
                                                        currentContent.getClazzes().get(j).setChecked(true);
                                                    }
                                                    Log.e("idlsit+i+" + String.valueOf(selectedIds.get(i)), "contentBean+j+" + currentContent.getClazzes().get(j).getId());
                                                }

                                            }
                                        }
                                        // A non-empty list hides the placeholder and shows the
                                        // RecyclerView. An empty list does the opposite and leaves
                                        // the adapter untouched.
                                        noDataLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter.setClasses(currentContent.getClazzes());
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });
    }

}
