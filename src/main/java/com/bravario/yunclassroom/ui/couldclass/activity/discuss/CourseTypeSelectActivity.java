/*
 * Shows the current course's class types, lets the user pick one or add a new one, and returns the
 * choice. init reads the preselected id from the "classid" extra, builds the views, then loadTypes
 * fetches the list for AppSession's course id and marks the entry whose id matches. Row taps
 * overwrite selectedTypeName and classId, which the OK action returns with result code 2. addType
 * posts a new name and appends the returned entry to the adapter. Both request chains are bound to
 * this activity's lifecycle through AutoDispose.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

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

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.TypeSelectAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.net.ClassTypeApi;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.entity.model.AddTypePostModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;

import java.util.List;

/*
 * 课程类型选择界面 连同类型的增删查
 */
public class CourseTypeSelectActivity extends TopBarBaseActivity {


    /**
     * Stays null until a row is tapped or loadTypes finds an entry whose id equals classId; the OK
     * action treats null as uncategorized.
     */
    private String selectedTypeName;  //选中的课程类型名称
    /**
     * Starts as the "classid" extra, 0 when absent, and is replaced by the id of any tapped row.
     */
    private int classId;   //选中的课程类型id

    private Button addButton;
    private EditText nameEdit;
    private RecyclerView typeRecycler;
    private TypeSelectAdapter typeAdapter;
    /**
     * Null until loadTypes succeeds; after that it holds the server list and is indexed by row
     * position in the click handler.
     */
    private List<SelectTypeListResponse.DataBean> typeList;  //加载的课程类型列表数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_type_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.input_class_type));
        setLeftTextWithAction(getString(R.string.back), new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // Returns result code 2 with TYPE_NAME and TYPE_ID. If no row was tapped and no loaded row
        // matches the id passed in, the name falls back to "未分类" while TYPE_ID keeps that id.
        setRightTextWithAction(getString(R.string.OK), new TopBarAction() {
            @Override
            public void onClick2() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (selectedTypeName == null) {
                    bundle.putString("TYPE_NAME", "未分类");
                } else {
                    bundle.putString("TYPE_NAME", selectedTypeName);   //类型名称赋值

                }
                bundle.putInt("TYPE_ID", classId);
                intent.putExtras(bundle);
                CourseTypeSelectActivity.this.setResult(2, intent);
                CourseTypeSelectActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        // Set before loadTypes runs so the response handler can compare each loaded id against it.
        classId = intent.getIntExtra("classid", 0);
        initViews();
        loadTypes();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.ed_type_name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, including only spaces, shows the add button as selected, since nothing
                // is trimmed here.
                if (TextUtils.isEmpty(s.toString())) {
                    addButton.setSelected(false);
                } else {
                    addButton.setSelected(true);
                }
            }
        });
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is passed exactly as typed, without trimming.
                String name = nameEdit.getText().toString();
                addType(name);
            }
        });
        typeRecycler = (RecyclerView) findViewById(R.id.type_select_recycle);
        typeRecycler.setLayoutManager(new LinearLayoutManager(this));
        // typeList is still null here; the adapter's rows arrive later through setNewData in
        // loadTypes.
        typeAdapter = new TypeSelectAdapter(R.layout.item_type_select, typeList);
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnTypeCheckListener(new TypeSelectAdapter.OnTypeCheckListener() {
            @Override
            public void onTypeCheck(int position) {
            }
        });
        typeAdapter.setOnTypeClickListener(new TypeSelectAdapter.OnTypeClickListener() {
            @Override
            public void onTypeClick(int position) {
                // Name and id are always read from the same entry, so the pair returned by OK
                // stays consistent.
                selectedTypeName = typeList.get(position).getName();   //获取名字
                classId = typeList.get(position).getId();//获取id
            }
        });
    }

    /**
     * 加载所有的类型
     */
    private void loadTypes() {
        // Requests the class types for the current course id, with the schedulers supplied by
        // RxSchedulers. On an error only a network-error toast appears, and the list and selection
        // stay as they were.
        ApiClient.getService().getClassroomClassesOfClassroom(AppSession.getCourseId(), AppConstants.authorization).compose(RxSchedulers.<SelectTypeListResponse>applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<SelectTypeListResponse>() {
                    @Override
                    public void accept(SelectTypeListResponse selectTypeListResponse) throws Exception {
                        typeList = selectTypeListResponse.getData();

                        // Every entry whose id equals classId is marked checked and its name kept.
                        // For example, with classId 5 and entries with ids 3, 5 and 7, entry 5 is
                        // checked and its name becomes selectedTypeName. With classId 0 and no
                        // entry of id 0, nothing is marked and the name stays null.
                        for (SelectTypeListResponse.DataBean dataBean : typeList) {
                            if (classId == dataBean.getId()) {
                                dataBean.setIschecked(true);
                                selectedTypeName = dataBean.getName();
                            }
                        }
                        typeAdapter.setNewData(typeList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(CourseTypeSelectActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 添加类型
     */
    private void addType(final String name) {
        // The request carries the new name and the current course id.
        AddTypePostModel model = new AddTypePostModel();
        model.setName(name);
        model.setClassroomid(AppSession.getCourseId());
        ApiClient.getService().addClassroomClass(model, AppConstants.authorization).compose(RxSchedulers.<GeneralResponse>applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<GeneralResponse>() {
                    @Override
                    public void accept(GeneralResponse generalResponse) throws Exception {

                        // Only a message of "1" counts as success, and the response data is then
                        // the new entry's id. Any other message leaves the list and the field
                        // unchanged, with no toast.
                        if ("1".equals(generalResponse.getMessage())) {
                            int id = generalResponse.getData();
                            SelectTypeListResponse.DataBean curType = new SelectTypeListResponse.DataBean();
                            curType.setName(name);
                            curType.setId(id);
                            // The new entry is appended locally with the server-assigned id
                            // instead of reloading the whole list. Clearing the field afterwards
                            // also deselects the add button through the text watcher.
                            typeAdapter.addData(curType);
                            nameEdit.setText("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(CourseTypeSelectActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 删除课程类型
     *
     * @param position 类型列表中的位置
     */

    private void deleteType(final int position) {
        // Sends the server id of the entry at position; on success, removal and the toast go
        // through runOnUiThread so the adapter is touched on the UI thread.
        ClassTypeApi.deleteClassType(this, typeList.get(position).getId(), new ApiCallback<GeneralResponse>(this) {     //注意每一个条目的数据ID
            @Override
            public void onSuccess(int code, retrofit2.Response<GeneralResponse> response) {
                super.onSuccess(code, response);
                CourseTypeSelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // position must still refer to the same row when the response arrives.
                        typeAdapter.remove(position);
                        Toast.makeText(CourseTypeSelectActivity.this, R.string.delete_class_type_successful, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
