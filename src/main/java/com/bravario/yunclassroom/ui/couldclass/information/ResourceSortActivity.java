/*
 * Lets the user drag course resources into a new order within their groups and submit that order.
 * init wires the back and submit actions. updateBaseUrl builds the list with an ItemTouchHelper
 * whose drags start only from an item child's long press, and loadSortList fetches the groups and
 * flattens them into header rows, each followed by its files. Submitting runs collectSortModels
 * over the current rows and then submitSort, which on success sets result code 16 and reloads the
 * list. headItems stays null until the first successful load, and sortModels carries the collected
 * groups from the collect step to the submit step.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceSortExpandableAdapter;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.ResourceSortInfo;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.model.ResourceSortModel;
import com.bravario.yunclassroom.entity.multitem.LevelResourceSortContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceSortHeadItem;
import com.bravario.yunclassroom.entity.response.GetResourceListAllResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 云资源排序
 */

public class ResourceSortActivity extends TopBarBaseActivity {


    // 展示视图
    private RecyclerView recyclerView;
    // 可拖动的adapter
    private ResourceSortExpandableAdapter sortAdapter;
    /**
     * Drags are started by hand from the child long-click listener, because the callback turns off
     * long-press drag.
     */
    private ItemTouchHelper itemTouchHelper;

    // 请求结果集
    GetResourceListAllResponse resourceListResponse;
    // headerList
    List<LevelResourceSortHeadItem> headItems;
    // sortList
    List<LevelResourceSortContentItem> contentItems = new ArrayList<LevelResourceSortContentItem>();
    // multiList
    List<MultiItemEntity> multiItems = new ArrayList<MultiItemEntity>();

    // 转换对象
    private ArrayList<ResourceSortModel> sortModels = new ArrayList<>();
    private LoadingDialog loadingDialog;

    // 拖拽监听
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {

        /**
         * Returns whether ItemTouchHelper should start a swipe operation if a pointer is swiped
         * over the View. Default value returns true. You can disable swiping by
         * returning false.
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            // Returning false stops swipes from starting on their own, and no swipe is started by
            // hand here. The left swipe flag below therefore has no effect, and onSwiped stays
            // empty.
            return false;
        }

        /**
         * Returns whether ItemTouchHelper should start a drag and drop operation if an item is
         * long pressed. Default value returns true. You can disable drag and drop by
         * returning false.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            // With long-press drag off, only the startDrag call in the long-click listener begins
            // a drag.
            return false;
        }

        /**
         * Drag up and down, swipe left
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can be dragged only up or down.
            final int dragFlags = ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceHolder, RecyclerView.ViewHolder targetHolder) {
            ResourceSortModel model = new ResourceSortModel();
            int toPos = targetHolder.getAdapterPosition();

            // A drop onto the header in the top row (view type 0, position 0) is swallowed: true
            // is returned to ItemTouchHelper but nothing moves. No row can then sit above the
            // first header, which collectSortModels relies on to give every file a group.
            if (targetHolder.getItemViewType() == 0 && toPos == 0) {
                return true;
            }
            // Each step of a drag moves one row in the adapter's flattened data, and the order is
            // read back from there at submit time.
            sortAdapter.onItemMove(sourceHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }


        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_sort;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setTitle("排序");

        // 返回点击事件监听器
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // 右上角提交事件
        setRightTextWithAction("提交", new TopBarAction() {
            @Override
            public void onClick2() {
                // 准备数据
                collectSortModels();
                // 网络提交
                if (sortModels.size() > 0) {
                    submitSort();
                } else {
                    ToastUtils.showToast(ResourceSortActivity.this, "无数据提交");
                }
            }
        });

        updateBaseUrl();
        loadSortList();

    }

    private void updateBaseUrl() {
        // The dialog is created once here and shared by the load and submit callbacks to show and
        // hide progress.
        loadingDialog = new LoadingDialog(this);

        recyclerView = (RecyclerView) findViewById(R.id.resource_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with no data, and loadSortList fills it through setNewData once the
        // list arrives.
        sortAdapter = new ResourceSortExpandableAdapter(null);
        recyclerView.setAdapter(sortAdapter);

        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        sortAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long-pressing an item child vibrates for 120 ms and starts a drag on the row
                // that holds that view. The adapter decides which children report the long press.
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(120);
                itemTouchHelper.startDrag(recyclerView.findContainingViewHolder(view));
                return false;
            }
        });
    }


    private void loadSortList() {

        // Fetches every group of the current course together with its files.
        YunApi.getResourceListAll(this, AppSession.getCourseId(), new ApiCallback<GetResourceListAllResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showDialog();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Response<GetResourceListAllResponse> response) {
                // Only a message of 1 counts as success. Any other message hides the dialog and
                // shows a failure toast.
                if (response.body().getMessage().equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.hideDialog();
                            // Clearing first makes a reload after a submit replace the rows
                            // instead of appending a second copy.
                            multiItems.clear();
                            headItems = new ArrayList<>();
                            headItems = response.body().getData();

                            // 组合内容并设置列表数据
                            for (int i = 0; i < headItems.size(); i++) {
                                LevelResourceSortHeadItem headItem = headItems.get(i);
                                // Each header and its files receive the header's index as
                                // headFlag, which collectSortModels uses to regroup rows after a
                                // drag. Files are added as sub items so that expandAll lays them
                                // out right after their header.
                                headItem.setHeadFlag(i);
                                headItem.setIsheadItem(true);
                                for (int j = 0; j < headItem.getFileList().size(); j++) {
                                    LevelResourceSortContentItem contentItem = headItem.getFileList().get(j);
                                    contentItem.setHeadFlag(i);
                                    contentItem.setIsheadItem(false);
                                    headItem.addSubItem(contentItem);
                                }
                                multiItems.add(headItem);
                            }

                            // setNewData followed by expandAll produces the flattened order that
                            // dragging and collecting both work on, for example [H0, a, b, H1, c].
                            sortAdapter.setNewData(multiItems);
                            sortAdapter.expandAll();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.hideDialog();
                            Toast.makeText(ResourceSortActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Object error) {
                super.onFailure(statusCode, error);
                // A transport failure hides the dialog and reports with the same toast text as a
                // bad message.
                loadingDialog.hideDialog();
                Toast.makeText(ResourceSortActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * The flattened rows are walked in display order, and each child takes the class id and
     * headFlag of the nearest header above it. For example, rows [H0, a, b, H1, c] give {H0's
     * class: [a, b]} and {H1's class: [c]}. Groups left without children are omitted. Results
     * replace what sortModels held, so a resubmit after a failure sends each group once.
     */
    private void collectSortModels() {
        sortModels.clear();

        // 列表尚未加载成功时没有可提交的数据
        if (headItems == null) {
            return;
        }

        List<ResourceSortInfo> resourceSortInfos = new ArrayList<>();
        Integer currenrclassId = null;
        Integer currentheadFlag = null;

        // The first pass turns every row into a ResourceSortInfo. Item type 0 is a header and type
        // 1 a file; a file inherits the class id and headFlag of the last header seen.
        for (int i = 0; i < sortAdapter.getItemCount(); i++) {
            ResourceSortInfo resourceSortinfo = new ResourceSortInfo();
            if (sortAdapter.getData().get(i).getItemType() == 0) {
                LevelResourceSortHeadItem headItem = (LevelResourceSortHeadItem) sortAdapter.getData().get(i);
                currenrclassId = headItem.getId();
                currentheadFlag = headItem.getHeadFlag();
                resourceSortinfo.setClassId(currenrclassId);
                // A header's id is stored as both its classId and its applyType.
                resourceSortinfo.setApplyType(headItem.getId());
                resourceSortinfo.setHeadFlag(currentheadFlag);
                resourceSortinfo.setIsheadItem(true);

            } else if (sortAdapter.getData().get(i).getItemType() == 1) {
                LevelResourceSortContentItem contentItem = (LevelResourceSortContentItem) sortAdapter.getData().get(i);
                resourceSortinfo.setId(contentItem.getId());
                resourceSortinfo.setClassId(currenrclassId);
                resourceSortinfo.setApplyType(contentItem.getApplyType());
                resourceSortinfo.setHeadFlag(currentheadFlag);
                resourceSortinfo.setIsheadItem(false);
            }
            resourceSortInfos.add(resourceSortinfo);
        }

        // 收集数据
        for (int i = 0; i < headItems.size(); i++) {
            ResourceSortModel model = new ResourceSortModel();
            List<Integer> ids = new ArrayList<Integer>();
            for (int j = 0; j < resourceSortInfos.size(); j++) {
                // The second pass regroups rows by headFlag for each header index and skips header
                // rows. Every matching row took its flag and class id from the same header, so the
                // last setClassid call gives that header's class. The cost grows as headers times
                // rows.
                if (resourceSortInfos.get(j).getHeadFlag() == i && !resourceSortInfos.get(j).isIsheadItem()) {

                    ids.add(resourceSortInfos.get(j).getId());
                    model.setClassid(resourceSortInfos.get(j).getClassId());
                }
            }
            if (ids.size() > 0) {
                model.setIds(ids);
                sortModels.add(model);
            }
        }
    }

    private void submitSort() {
        // Sends the collected groups for the current course.
        YunApi.sortResources(this, AppSession.getCourseId(), sortModels, new ApiCallback<ResponseMessageData>(this) {
            @Override
            public void onSuccess(int statusCode, Response<ResponseMessageData> response) {
                super.onSuccess(statusCode, response);
                // On a message of 1, the pending models are dropped, the caller gets result code
                // 16 with an empty intent, and the list reloads. The dialog shown in onStart stays
                // up until the reload's own handlers hide it.
                if (response.body().getMessage().equals("1")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sortModels.clear();

                            Intent intent = new Intent();
                            setResult(16, intent);

                            Toast.makeText(ResourceSortActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                            loadSortList();

                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any other message keeps sortModels as they are, though
                            // collectSortModels clears and rebuilds them on the next tap anyway.
                            loadingDialog.hideDialog();
                            Toast.makeText(ResourceSortActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                loadingDialog.showDialog();
            }

            @Override
            public void onFailure(int statusCode, Object error) {
                super.onFailure(statusCode, error);
                loadingDialog.hideDialog();
                Toast.makeText(ResourceSortActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
