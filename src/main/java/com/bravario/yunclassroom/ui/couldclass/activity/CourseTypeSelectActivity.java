/*
 * Lets the user choose or create a category (type) for the current classroom's courses and returns
 * the choice to the caller. init reads the incoming classid, wires the views in updateBaseUrl,
 * then loadTypeList fetches the categories and marks the one whose id matches. typeList, classId
 * and selectedTypeName are shared between the load callback, the adapter's check listener and the
 * OK action, which returns whatever they hold at that moment. Adding a type posts it to the server
 * and appends the returned entry to the adapter.
 */
package com.bravario.yunclassroom.ui.couldclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.TypeSelectAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.AddTypePostModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.StringUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 课程选择类型界面
 */
public class CourseTypeSelectActivity extends TopBarBaseActivity {
    private EditText etTypeName;
    private RecyclerView typeRecycler;
    private TypeSelectAdapter typeAdapter;
    /**
     * Replaced by the server's list in loadTypeList. The check listener indexes into it by adapter
     * position.
     */
    private List<SelectTypeListResponse.DataBean> typeList = new ArrayList<>();
    private Button btnAdd;
    /**
     * selectedTypeName stays null until a row is checked or the load finds a match for classId.
     */
    private String selectedTypeName, pendingType;
    /**
     * Starts as the caller's classid and is overwritten whenever a row is checked. It is returned
     * as TYPE_ID.
     */
    private int classId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_type_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.input_class_type));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction(getString(R.string.OK), new TopBarAction() {
            @Override
            public void onClick2() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // With nothing selected, the name falls back to a default label while the id keeps
                // its current value. Example: opened with classid 5 and no row with id 5, the
                // result is the default name with TYPE_ID 5.
                if (selectedTypeName == null) {
                    bundle.putString("TYPE_NAME", "未分类");
                } else {
                    bundle.putString("TYPE_NAME", selectedTypeName);
                }
                bundle.putInt("TYPE_ID", classId);
                intent.putExtras(bundle);
                // Result code 2 is what the caller receives with TYPE_NAME and TYPE_ID.
                setResult(2, intent);
                finish();
            }
        });
        // Read before loadTypeList runs, so the load callback can pre-check the matching row.
        classId = getIntent().getIntExtra("classid", 0);
        updateBaseUrl();
        loadTypeList();
    }

    private void updateBaseUrl() {
        etTypeName = (EditText) findViewById(R.id.ed_type_name);
        etTypeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    btnAdd.setSelected(false);
                } else {
                    btnAdd.setSelected(true);
                }
            }
        });
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String typeName = etTypeName.getText().toString();
                // addType is called only when StringUtils.isBlank reports the text as not blank.
                // Otherwise the click does nothing.
                if (!StringUtils.isBlank(typeName)) {
                    addType(typeName);
                }
            }
        });

        typeRecycler = (RecyclerView) findViewById(R.id.type_select_recycle);
        typeRecycler.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new TypeSelectAdapter(R.layout.item_type_select, typeList);
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setDeleteListener(new TypeSelectAdapter.TypeDeleteListener() {
            @Override
            public void onItemDeleted(int position) {
            }
        });
        typeAdapter.setCheckListener(new TypeSelectAdapter.TypeCheckListener() {
            @Override
            public void onItemChecked(int position) {
                // Checking a row updates both the name and the id that the OK action will return.
                selectedTypeName = typeList.get(position).getName();
                classId = typeList.get(position).getId();
            }
        });
    }

    private void loadTypeList() {
        ApiClient.getService()
                .getClassroomClassesOfClassroom(AppSession.getCourseId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<SelectTypeListResponse>() {
                    @Override
                    public void accept(SelectTypeListResponse selectTypeListResponse) throws Exception {
                        // The adapter is handed this same list via setNewData, so positions from
                        // the check listener match typeList after a load.
                        typeList = selectTypeListResponse.getData();
                        for (SelectTypeListResponse.DataBean typeBean : typeList) {
                            // Every entry whose id equals classId gets checked. If several match,
                            // the name of the last one wins.
                            if (classId == typeBean.getId()) {
                                typeBean.setIschecked(true);
                                selectedTypeName = typeBean.getName();
                            }
                        }

                        typeAdapter.setNewData(typeList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the list keeps its previous contents and only a toast is
                        // shown.
                        Toast.makeText(CourseTypeSelectActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addType(final String typeName) {
        AddTypePostModel addTypePostModel = new AddTypePostModel();
        addTypePostModel.setName(typeName);
        addTypePostModel.setClassroomid(AppSession.getCourseId());
        ApiClient.getService()
                .addClassroomClass(addTypePostModel, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<GeneralResponse>() {
                    @Override
                    public void accept(GeneralResponse generalResponse) throws Exception {
                        // The server signals success with the message "1", and data then holds the
                        // new type's id. Any other message leaves the list and the input untouched
                        // without a toast.
                        if ("1".equals(generalResponse.getMessage())) {
                            int id = generalResponse.getData();
                            SelectTypeListResponse.DataBean typeBean = new SelectTypeListResponse.DataBean();
                            typeBean.setName(typeName);
                            typeBean.setId(id);

                            typeAdapter.addData(typeBean);
                            // Clearing the input also fires the text watcher, which unselects the
                            // add button.
                            etTypeName.setText("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(CourseTypeSelectActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteType(final int position) {
        // Sends the id at position to YunApi.stopActivity. The row is removed only in onSuccess.
        YunApi.stopActivity(this, typeList.get(position).getId(), new ApiCallback<GeneralResponse>(this) {
            @Override
            public void onSuccess(int requestId, Response<GeneralResponse> response) {
                super.onSuccess(requestId, response);
                // The removal runs through runOnUiThread because the adapter must be changed on
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        typeAdapter.remove(position);
                        Toast.makeText(CourseTypeSelectActivity.this, R.string.delete_class_type_successful, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
