/*
 * Manages the course categories of one classroom. The classroom id comes from the launching
 * intent, and the categories are fetched through YunApi into a drag-sortable RecyclerView. From
 * the list the user can add, rename, delete or clear all categories, and save a new order. Each
 * API callback treats the message "1" as success and changes views inside runOnUiThread. Each
 * success also calls setResult(RESULT_OK) so the caller can tell that something changed. The
 * save-order button stays disabled until a drag ends, and both a reload and a successful save
 * switch it off again.
 */
package com.bravario.yunclassroom.ui.couldclass.details;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ClassRoomClassListManageAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ClassroomClassListInfo;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.ClassroomClassAddModel;
import com.bravario.yunclassroom.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing a classroom's categories; it handles clicks on its own three buttons through
 * onClick.
 */
public class ClassroomClassManageActivity extends TopBarBaseActivity implements View.OnClickListener {

    AppCompatButton deleteAllButton;
    AppCompatButton submitSortButton;
    AppCompatButton addButton;
    AppCompatEditText nameEdit;
    RecyclerView recyclerView;
    /**
     * The list from the last successful load, used to turn an adapter position into a category id
     * in the edit and delete listeners.
     */
    List<ClassroomClassListInfo.DataBean> classList;
    /**
     * Set from the "classroomid" intent extra, which is -1 when the extra is absent, and passed
     * unchanged to the load, add and clear calls.
     */
    Integer classroomId;
    AlertDialog.Builder alertBuilder;
    /**
     * Counts drags finished since the last load or successful save; onItemDragEnd increments it
     * and both of those paths reset it to 0.
     */
    int sortChangeCount;
    boolean dialogResult = false;
    private ClassRoomClassListManageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classroom_class_manage;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must be read before loadClassList runs, because the load request is sent with this id.
        classroomId = getIntent().getIntExtra("classroomid", -1);
        setTitle("管理课程分类");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // initViews has to run first, since the load callback uses adapter and submitSortButton,
        // which are assigned there.
        initViews();
        loadClassList();
    }

    /**
     * Also serves as a reset: it runs after an add and after a clear, and when the user cancels
     * the save-order dialog, so any local drag order is dropped in favour of the server's.
     */
    private void loadClassList() {
        YunApi.getClassroomClassList(this, classroomId, new ApiCallback<ClassroomClassListInfo>(this) {
            @Override
            public void onSuccess(int code, Response<ClassroomClassListInfo> result) {
                super.onSuccess(code, result);
                // Any message other than "1" leaves the list as it was and shows nothing.
                if (result.body().getMessage().equals("1")) {
                    classList = result.body().getData();
                    // View changes are posted to the UI thread because they are made from inside
                    // the network callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setNewData(classList);
                            adapter.remove(0);
                            // The reloaded list is in server order, so there is nothing to save
                            // until the next drag.
                            submitSortButton.setTextColor(getResources().getColor(R.color.tv_grey));
                            submitSortButton.setEnabled(false);
                            sortChangeCount = 0;
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        deleteAllButton = (AppCompatButton) findViewById(R.id.btn_deleteAll);
        deleteAllButton.setOnClickListener(this);

        submitSortButton = (AppCompatButton) findViewById(R.id.btn_submitSort);
        submitSortButton.setOnClickListener(this);
        // Starts disabled; only dragListener enables it.
        submitSortButton.setEnabled(false);

        alertBuilder = new AlertDialog.Builder(this);

        addButton = (AppCompatButton) findViewById(R.id.btn_add);
        // The add button starts grey and disabled, and the text watcher below switches it on and
        // off.
        addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_btn_bg_grey));
        addButton.setEnabled(false);
        nameEdit = (AppCompatEditText) findViewById(R.id.et_name);
        addButton = (AppCompatButton) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "a" gives the button the ripple background and enables it,
                // while deleting back to an empty field greys it out again. A name of only spaces
                // also enables it, but addClass trims the name and rejects it.
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
                        addButton.setEnabled(true);
                    }
                } else {
                    addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_btn_bg_grey));
                    addButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_recycle);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical
        // LinearLayoutManager below.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created with no data; loadClassList fills it once the server responds.
        adapter = new ClassRoomClassListManageAdapter(null);
        adapter.openLoadAnimation(2);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        // The ItemTouchHelper moves rows inside the adapter. Drag starts from the R.id.img_left
        // handle or by long press, and dragListener is told when a drag ends.
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(mItemTouchHelper, R.id.img_left, true);
        adapter.setOnItemDragListener(dragListener);
        adapter.setToggleDragOnLongPress(true);
        adapter.setOnEditListener(new ClassRoomClassListManageAdapter.OnEditListener() {
            @RequiresApi(api = 16)
            @Override
            public void onEdit(final int position, View view, final TextView textView) {
                final int id;
                // The position is taken as an index into classList to find the category id that is
                // sent to the server.
                id = classList.get(position).getId();

                final String origianalDescription = textView.getText().toString().trim();
                // The row's TextView is passed along so that a successful rename can update it in
                // place without a reload.
                showRenameDialog(id, textView);
            }
        });
        adapter.setOnDeleteListener(new ClassRoomClassListManageAdapter.OnDeleteListener() {

            @Override
            public void onDelete(final int position) {
                // The position is kept as well as the id, so that the row can be removed locally
                // once the server confirms the delete.
                final int id = classList.get(position).getId();
                showDeleteDialog(position, id);
            }
        });
    }

    /*添加新分类*/
    private void addClass() {
        // The name is trimmed, and an empty result is refused before any request is sent.
        String className = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(className)) {
            ToastUtils.showToast(this, "分类名称不能为空");
        } else {
            ClassroomClassAddModel classroomClassAddModel = new ClassroomClassAddModel();
            classroomClassAddModel.setName(className);
            classroomClassAddModel.setClassroomid(classroomId);

            YunApi.addClassroomClass(this, classroomClassAddModel, new ApiCallback<ResponseMessageData>(this) {
                @Override
                public void onSuccess(int code, Response<ResponseMessageData> result) {
                    super.onSuccess(code, result);
                    String message = null;
                    // Maps the server codes to the text shown to the user. A code that is not
                    // listed leaves message null, and the concatenation below turns that into the
                    // text "null".
                    switch (result.body().getMessage()) {
                        case "1":
                            message = "添加成功";
                            break;
                        case "0":
                            message = "失败";
                            break;
                        case "-1":
                            message = "没有权限";
                            break;
                        case "-2":
                            message = "分类名称已存在";
                            break;
                        case "-3":
                            message = "超出分类个数限制（最多100个）";
                            break;
                    }
                    // On success the list is reloaded, which also resets the sort state. The input
                    // field is not cleared.
                    if (result.body().getMessage().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(ClassroomClassManageActivity.this, "添加成功");
                                loadClassList();
                                setResult(RESULT_OK);
                            }
                        });
                    } else {
                        ToastUtils.showToast(ClassroomClassManageActivity.this, message + "");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the three buttons wired in initViews: delete all, save order and add.
        switch (v.getId()) {
            case R.id.btn_deleteAll:
                showDeleteAllDialog();
                break;
            case R.id.btn_submitSort:
                showSaveSortDialog();
                break;
            case R.id.btn_add:
                addClass();
                break;
        }
    }

    /*拖拽监听*/
    OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            // Every finished drag counts, even one dropped back at its starting position.
            sortChangeCount++;
            submitSortButton.setEnabled(true);
            submitSortButton.setTextColor(getResources().getColor(R.color.tv_blue));
        }
    };

    /**
     * Collects the category ids in the adapter's current order, so index i holds the id of the row
     * shown at position i. For example, after the third row is dragged to the top, the list starts
     * with that row's id. On "1" the save button is disabled and the counter reset; any other
     * message is shown as the body's data.
     */
    private void saveSort() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).getId());
        }
        YunApi.deleteClassroomClasses(this, ids,
                new ApiCallback<ResponseMessageData>(ClassroomClassManageActivity.this) {
                    @Override
                    public void onSuccess(int code, Response<ResponseMessageData> result) {
                        super.onSuccess(code, result);
                        if (result.body().getMessage().equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(ClassroomClassManageActivity.this, "排序已保存");
                                    submitSortButton.setTextColor(getResources().getColor(R.color.tv_grey));
                                    submitSortButton.setEnabled(false);
                                    sortChangeCount = 0;
                                    setResult(RESULT_OK);
                                }
                            });
                        } else {
                            ToastUtils.showToast(ClassroomClassManageActivity.this, result.body().getData() + "");
                        }
                    }
                });
    }

    @RequiresApi(api = 16)
    @SuppressLint("RestrictedApi")
    private void showRenameDialog(final int id, final TextView textView) {
        // alertBuilder is shared across renames. Each call sets the title, view and buttons again
        // before show(), replacing those left by the previous call.
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("编辑分类名称");

        EditText editText = new EditText(this);
        editText.setBackground(getResources().getDrawable(R.color.white));
        // This setView overload with padding is a restricted support-library API, hence the
        // RestrictedApi suppression.
        alertBuilder.setView(editText, 50, 20, 50, 20);
        // LengthFilter(20) caps typing at the same 20 characters that renameClass checks.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setText(textView.getText().toString().trim());
        alertBuilder.setNegativeButton("取消", null);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when "确定" is clicked, so the edited value is sent, not the
                // prefilled one.
                String newName = editText.getText().toString().trim();
                renameClass(id, newName, textView);
            }
        });
        alertBuilder.show();
    }

    private void renameClass(final int id, final String newName, final TextView textView) {
        // Checks locally that the name is neither empty nor over 20 characters. On a "1" reply
        // only the row's TextView is updated, and the classList entry keeps its old name until the
        // next load.
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToast(this, "分类名称不能为空");
        } else if (newName.length() > 20) {
            ToastUtils.showToast(this, "名称限20字以内");
        } else {
            YunApi.updateClassName(this, id, newName, new ApiCallback<ResponseMessageData>(this) {
                @Override
                public void onSuccess(int code, Response<ResponseMessageData> result) {
                    super.onSuccess(code, result);
                    if (result.body().getMessage().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(newName);
                                setResult(RESULT_OK);
                            }
                        });
                    } else {
                        ToastUtils.showToast(ClassroomClassManageActivity.this, result.body().getData() + "");
                    }
                }
            });
        }
    }

    /**
     * "取消" throws away the dragged order by reloading from the server, and "确定" runs saveSort.
     */
    private boolean showSaveSortDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setMessage("是否保存您对分类的排序")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadClassList();
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSort();

            }
        }).show();
        return dialogResult;
    }

    /**
     * "确定" hands the row position and category id to deleteClass, and "取消" only dismisses the
     * dialog.
     */
    private boolean showDeleteDialog(final int position, final Integer id) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setTitle("是否删除").setMessage("删除后该类资源将归到未分类里").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*调用删除分类的API*/

                dialogResult = deleteClass(position, id);
            }
        }).show();
        return dialogResult;
    }

    /**
     * "确定" clears every category of this classroom through clearClassroom.
     */
    private void showDeleteAllDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setTitle("是否删除").setMessage("删除所有分类，资源将归到未分类里").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearClassroom(classroomId);
            }
        }).show();
    }


    /**
     * Sends the removal and returns straight away, before any reply arrives. On "1" the row at
     * position is removed from the adapter without a reload, and the toast shows the body's data
     * as the number of resources moved to uncategorized.
     */
    private boolean deleteClass(final int position, int id) {
        YunApi.removeClassroomClass(this, id, new ApiCallback<ResponseMessageData>(this) {

            @Override
            public void onSuccess(int code, Response<ResponseMessageData> result) {
                super.onSuccess(code, result);
                if (result.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.remove(position);
                            ToastUtils.showToast(ClassroomClassManageActivity.this, result.body().getData() + "项资源被归到未分类里");

                            setResult(RESULT_OK);
                        }
                    });
                } else {
                    ToastUtils.showToast(ClassroomClassManageActivity.this, "删除失败");
                }
            }
        });
        return false;
    }

    /**
     * On "1" the list is reloaded, which also resets the sort state. Any other message is shown as
     * the body's data, and a failed request shows "清空失败".
     */
    private void clearClassroom(final int classroomId) {

        YunApi.clearClassroomClasses(this, classroomId, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onSuccess(int code, Response<ResponseMessageData> result) {
                super.onSuccess(code, result);
                if (result.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(ClassroomClassManageActivity.this, "清空完成");
                            loadClassList();
                            setResult(RESULT_OK);
                        }
                    });
                } else {
                    ToastUtils.showToast(ClassroomClassManageActivity.this, result.body().getData() + "");
                }
            }

            @Override
            public void onFailure(int code, Object result) {
                super.onFailure(code, result);
                ToastUtils.showToast(ClassroomClassManageActivity.this, "清空失败");
            }
        });

    }

}
