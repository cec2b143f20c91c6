/*
 * A teacher-side screen that lists a course's resources in an expandable list and lets the teacher
 * view, upload, edit, publish, forward, delete and cache them. The list has two groupings,
 * selected by showMode: under class head items (0) or under type head items (1). The presenter
 * loads data and reports back through showItems, showResources and showResourcesPage. Caching runs
 * either as a direct FileDownloader task with a progress dialog, or through DownService, whose
 * progress returns as IntQuad events on EventBus. downPositionMap ties each resource id to its
 * list position, and expand/collapse callbacks keep those positions current. Multi-select mode
 * switches the toolbar buttons and routes bulk delete, publish and forward requests, which arrive
 * as IntBox events.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceTypeTeacherExpandableAdapter;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.entity.DownInfo;
import com.bravario.yunclassroom.entity.DownPositionInfo;
import com.bravario.yunclassroom.entity.model.TeacherUploadInfoModel;
import com.bravario.yunclassroom.entity.multitem.LevelResourceClassHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceTypeHeadItem;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.model.IntBox;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.model.IntValue;
import com.bravario.yunclassroom.ui.couldclass.DownService;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.ui.index.SelectYunClassActivityTwo;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.NetworkUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.ResourceAlertDialog;
import com.bravario.yunclassroom.view.dialog.DownloadDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;
import com.bravario.yunclassroom.view.imageselector.MediaItem;
import com.bravario.yunclassroom.view.popup.CreateActivityPopup;
import com.bravario.yunclassroom.view.popup.TeacherOperationPopup;
import com.bravario.yunclassroom.view.popup.UploadResourcePopup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.RuntimePermissions;

/**
 * Implements the presenter's view contract, the upload popup's type callback and the operation
 * popup's callback. The methods marked NeedsPermission are reached only through the
 * ResourceMediaPermissions checks in onTypeSelected, with grant results forwarded from
 * onRequestPermissionsResult.
 */
@RuntimePermissions
public class TeacherInformationFragment extends ToolbarFragment
        implements View.OnClickListener, InformationTeacherContract.View, CreateActivityPopup.OnTypeSelectListener,
        TeacherOperationPopup.OperationListener {
    /**
     * Both dialogs are built on first use and then reused. Their message is set again on every
     * show, because it depends on the selection at that moment.
     */
    private PromptDialog publishDialog, deleteDialog;
    /**
     * Upload-type popup. It is dismissed after most upload, publish, edit and delete results as
     * well as after a type is picked.
     */
    private UploadResourcePopup bottomMenu;
    /**
     * Per-item operation popup. It is configured in onDownloadClick and its choices return through
     * onOperate.
     */
    private TeacherOperationPopup resourceMenuDialog;
    /**
     * Replaced by a new instance on every refresh().
     */
    private InformationTeacherContract.Presenter presenter;

    /**
     * True between tapping tv_multi_select and resetToNormalMode. It changes what the back action,
     * the right toolbar button, delete and publish do.
     */
    private boolean isMultiSelectMode = false;

    /**
     * Read by the right toolbar button in multi-select mode, which calls adapter.selectAll with
     * the opposite value.
     */
    private boolean isAllSelected = false;

    /**
     * 记录显示模式:0代表课程资源分类，1代表资源课时分类
     */
    private int showMode = 0;

    /**
     * Shown with a text by showMessage and hidden by showEmptyView.
     */
    private LoadingDialog loadingDialog;
    private RelativeLayout resourceListHead;
    private TextView switchTextView, multiSelectView, sortView, countView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ResourceTypeTeacherExpandableAdapter adapter;

    /**
     * Cache path set only when a clicked item falls into the "other type" branch. downloadFile,
     * its completion check and its cancel handler all use this field, so they act on the most
     * recently computed path.
     */
    private String downloadPath;

    /**
     * Target of every single-item operation (edit, publish, forward, cache, clear, delete), set
     * when the item's menu is configured in onDownloadClick.
     */
    private LevelResourceContentItem selectedItem;

    private List<Integer> selectedIdList;
    /**
     * Group position from the last content or menu click. Download completion and the type-2
     * download event use it directly as an adapter index.
     */
    private int selectedPosition;
    private int selectedChildPosition;

    /**
     * Total item count captured when the adapter reports a full check. Later check changes compare
     * against it to choose between the select-all and clear-all labels.
     */
    private int selectedCount;
    /**
     * Replaced by the adapter's own list on every check change. The single-item delete path also
     * fills it briefly.
     */
    private List<LevelResourceContentItem> selectedItems = new LinkedList<>();

    // 可发布（未发布状态）的已选资源
    private List<LevelResourceContentItem> publishableItems = new ArrayList<>();

    // 主题资源Id映射到所在数组位置
    private HashMap<Integer, Integer> classPositionMap = new HashMap<>();
    // 类型资源Id映射到所在数组位置
    private HashMap<Integer, Integer> typePositionMap = new HashMap<>();

    /**
     * Group to re-expand after the list reloads: one value per display mode. Both are updated by
     * expand clicks and after an upload returns.
     */
    private int classGroupPosition, typePosition;

    /**
     * Keyed by resource id. Each entry holds the positions that the expand/collapse listeners
     * shift and a flag read through isDowning(). The flag blocks a second download of the same
     * resource while one is running.
     */
    private Map<Integer, DownPositionInfo> downPositionMap = new HashMap<>();

    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read back in this
     * class.
     */
    public static TeacherInformationFragment newInstance() {
        Bundle args = new Bundle();
        TeacherInformationFragment fragment = new TeacherInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_teacher;
    }

    /**
     * Registers for EventBus first, so download and IntBox events are received; onDestroy
     * unregisters. The upload button is added only when AppSession.selectedIndex is 0 and the room
     * state is 1. In multi-select mode that same button toggles select-all instead of opening the
     * upload popup. initListeners has to run before refresh(), because the presenter's callbacks
     * use the adapter, refreshLayout and the dialogs created there.
     */
    @Override
    protected void initViews(Bundle savedInstanceState, View fragmentRootView) {
        /**
         * Register. EventBus
         */
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // The back action leaves multi-select mode if it is active, and finishes the host activity
        // otherwise.
        setLeftBack(new ClickAction() {
            @Override
            public void onClick3() {
                if (isMultiSelectMode) {
                    resetToNormalMode();
                } else {
                    getActivity().finish();
                }
            }
        });
        setTitle(AppSession.getRoom().getCoursename());
        int state = AppSession.getRoom().getState();
        if (AppSession.selectedIndex == 0 && state == 1) {
            setRightTextWithAction("上传", new ClickAction() {
                @Override
                public void onClick3() {
                    if (isMultiSelectMode) {
                        adapter.selectAll(!isAllSelected);
                    } else {
                        bottomMenu.showPopupWindow();
                    }
                }
            });
        }

        initListeners(fragmentRootView);
        refresh();
    }

    /**
     * Undoes everything tv_multi_select set up: restores the list header, the adapter's edit mode
     * and selection, load-more, the toolbar texts and the title. It also posts IntValue(1) on the
     * default bus. The mode flag is cleared last.
     */
    private void resetToNormalMode() {
        resourceListHead.setVisibility(View.VISIBLE);
        adapter.setEditMode(false);
        adapter.selectAll(false);
        refreshLayout.setEnableLoadMore(true);
        if (selectedItems != null)
            selectedItems.clear();
        isAllSelected = false;
        clearLeftText();
        setRightTextOnly("上传");
        setTitle(AppSession.getRoom().getCoursename());
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntValue(1));
        isMultiSelectMode = false;
    }

    /**
     * Creates the dialogs and popups, binds the header views and the refresh layout, and builds
     * the adapter with no data; the data arrives later through showItems. It then wires the
     * adapter callbacks that keep the selection fields and downPositionMap in step with the list.
     */
    private void initListeners(View fragmentRootView) {
        loadingDialog = new LoadingDialog(getActivity());
        bottomMenu = new UploadResourcePopup(getActivity());
        bottomMenu.setUploadListener(this);

        resourceMenuDialog = new TeacherOperationPopup(getActivity());
        resourceMenuDialog.setOperateListener(this);

        switchTextView = (TextView) fragmentRootView.findViewById(R.id.tv_switch_show);
        LinearLayout switchLayout = (LinearLayout) fragmentRootView.findViewById(R.id.ll_switch_show);
        switchLayout.setOnClickListener(this);
        resourceListHead = (RelativeLayout) fragmentRootView.findViewById(R.id.rl_resource_list_head);
        multiSelectView = (TextView) fragmentRootView.findViewById(R.id.tv_multi_select);
        multiSelectView.setOnClickListener(this);
        sortView = (TextView) fragmentRootView.findViewById(R.id.tv_sort);
        sortView.setOnClickListener(this);
        countView = (TextView) fragmentRootView.findViewById(R.id.tv_count);
        countView.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) fragmentRootView.findViewById(R.id.resource_smartRefresh);
        // Pull-to-refresh reloads the current grouping. It passes true to the presenter, whereas
        // every other reload in this class passes false.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                presenter.setItemSelected(showMode, true);
            }
        });
        recyclerView = (RecyclerView) fragmentRootView.findViewById(R.id.resource_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ResourceTypeTeacherExpandableAdapter(null);
        recyclerView.setAdapter(adapter);

        // Remembers the expanded group for the current mode so that showItems can reopen it after
        // a reload. Rows after the expanded group move down by offset, so stored positions are
        // shifted to match. Example: expanding group 2 with offset 3 turns an entry with parent
        // position 5 and target 7 into target 10, while an entry with parent 1 stays unchanged.
        adapter.setExpandListener(new ResourceTypeTeacherExpandableAdapter.OnExpandListener() {
            @Override
            public void onExpand(int position, int offset) {
                if (showMode == 0) {
                    classGroupPosition = position;
                } else if (showMode == 1) {
                    typePosition = position;
                }

                Iterator<Map.Entry<Integer, DownPositionInfo>> iterator = downPositionMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, DownPositionInfo> entry = iterator.next();
                    DownPositionInfo info = entry.getValue();
                    if (info.getParentPosition() > position) {
                        info.setTargetPosition(info.getTargetPosition() + offset);
                    }
                }
            }
        });

        // Mirror of the expand listener: positions of entries whose parent lies after the
        // collapsed group move up by offset. Nothing is recorded for re-expansion.
        adapter.setCollapseListener(new ResourceTypeTeacherExpandableAdapter.OnCollapseListener() {
            @Override
            public void onCollapse(int position, int offset) {
                Iterator<Map.Entry<Integer, DownPositionInfo>> iterator = downPositionMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, DownPositionInfo> entry = iterator.next();
                    DownPositionInfo info = entry.getValue();
                    if (info.getParentPosition() > position) {
                        info.setTargetPosition(info.getTargetPosition() - offset);
                    }
                }
            }
        });

        // Routes a tapped resource by its lowercased extension, which must end with one of the
        // listed suffixes. Pictures, video, audio, documents and links each open their own viewer,
        // with the item passed as the "resourceInfo" extra. Only video and audio record a
        // downPositionMap entry. Any other extension gets a cache path and the open/share/details
        // dialog.
        adapter.setContentClickListener(new ResourceTypeTeacherExpandableAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(final LevelResourceContentItem item, int groupPosition, int childPosition) {

                selectedPosition = groupPosition;
                String path = item.getExtension().toLowerCase();
                if (path.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
                    Intent intent = new Intent(getActivity(), PictureResourceActivity.class);
                    Bundle bun = new Bundle();
                    boolean isDown = item.isDown();
                    bun.putSerializable("resourceInfo", item);
                    intent.putExtras(bun);
                    startActivity(intent);
                } else if (path.matches(".*(.mp4|.flv|.avi|.mov|.wmv|.mkv|.vob|.mpg)$")) {
                    // The entry is stored before playback, so that later download events for this
                    // id can locate the row.
                    DownPositionInfo info = new DownPositionInfo(childPosition, groupPosition, item.isDown());
                    downPositionMap.put(item.getId(), info);

                    String url = "http://www.edu-portal.example" + item.getThumb();
                    url = url.replace("{0}", "w320");
                    // The thumbnail is fetched as a Bitmap only to read its shape, and the player
                    // opens once the load finishes. A thumbnail taller than wide selects the
                    // vertical player; a failed load falls back to the landscape player. The thumb
                    // path's "{0}" token is replaced with a size token before loading.
                    Glide.with(getContext()).asBitmap().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // 竖屏视频与横屏视频使用不同的播放页面
                            if (height > width) {
                                Intent intent = new Intent(TeacherInformationFragment.this.getActivity(), VideoResourceVerticalActivity.class);
                                Bundle bun = new Bundle();
                                bun.putSerializable("resourceInfo", item);
                                intent.putExtras(bun);
                                TeacherInformationFragment.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(TeacherInformationFragment.this.getActivity(), VideoResourceActivity.class);
                                Bundle bun = new Bundle();
                                bun.putSerializable("resourceInfo", item);
                                intent.putExtras(bun);
                                TeacherInformationFragment.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Intent intent = new Intent(TeacherInformationFragment.this.getActivity(), VideoResourceActivity.class);
                            Bundle bun = new Bundle();
                            bun.putSerializable("resourceInfo", item);
                            intent.putExtras(bun);
                            TeacherInformationFragment.this.startActivity(intent);
                        }
                    });
                } else if (path.matches(".*(.wav|.mp3|.aac|.amr)$")) {
                    DownPositionInfo info = new DownPositionInfo(childPosition, groupPosition, item.isDown());
                    downPositionMap.put(item.getId(), info);

                    Intent intent = new Intent(getActivity(), AudioResourceActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("resourceInfo", item);
                    intent.putExtras(bun);
                    startActivity(intent);
                } else if (path.matches(".*(.txt|.pdf|.doc|.docx|.ppt|.pptx|.xls|.xlsx)$")) {
                    Intent intent = new Intent(getActivity(), WordFileDisplay.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("resourceInfo", item);
                    intent.putExtras(bun);
                    startActivity(intent);
                } else if (path.matches(".*(url)$")) {
                    Intent intent = new Intent(getActivity(), ResourceWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("resourceInfo", item);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The path is derived from name, id and extension, so the dialog's buttons can
                    // tell whether a cached copy already exists.
                    downloadPath = StringUtils.getWordCachePath(item.getName(), item.getId(),
                            item.getExtension());
                    showFileActionDialog(item, downloadPath);
                    Log.e("urllll+++", item.getResourcePath() + "++++++++++++" + item.getExtension());
                }
            }
        });

        adapter.setDownloadListener(new ResourceTypeTeacherExpandableAdapter.OnDownloadClickListener() {

            // Stores the item and its positions as the current selection, then configures the
            // operation popup. The download state comes from isDown and from any running download
            // recorded in downPositionMap. State 0 or 2 selects operate mode 3 and state 1 selects
            // mode 4; any other state leaves the previous mode in place.
            @Override
            public void onDownloadClick(final LevelResourceContentItem item, int groupPosition, int childPosition,
                                        boolean isDown) {
                selectedItem = item;
                selectedPosition = groupPosition;
                selectedChildPosition = childPosition;

                DownPositionInfo info = downPositionMap.get(item.getId());
                boolean isDowning = false;
                if (info != null) {
                    isDowning = info.isDowning();
                }
                resourceMenuDialog.setDownloadState(isDown, isDowning, selectedItem.getExtension());
                if (item.getState() == 0) {
                    resourceMenuDialog.setOperateMode(3);
                } else if (item.getState() == 1) {
                    resourceMenuDialog.setOperateMode(4);
                } else if (item.getState() == 2) {
                    resourceMenuDialog.setOperateMode(3);
                }
                resourceMenuDialog.setTitle(item.getName());

            }
        });
        // Keeps the toolbar in step with the checked list. Example: with selectedCount 5, checking
        // 3 items shows the select-all label and sets isAllSelected false; checking all 5 shows
        // the clear-all label and sets it true. While selectedCount is 0 the label is left as it
        // was. The title shows the count, and IntValue(3) is posted for an empty selection and
        // IntValue(2) otherwise.
        adapter.setCheckChangeListener(new ResourceTypeTeacherExpandableAdapter.OnCheckedListChangedListener() {
            @Override
            public void onCheckedListChanged(List<LevelResourceContentItem> itemList, boolean isFullCheck) {
                selectedItems = itemList;
                if (isFullCheck) {
                    selectedCount = itemList.size();
                }
                if (itemList.size() != selectedCount && selectedCount != 0) {
                    setRightTextOnly("全选");
                    isAllSelected = false;
                } else if (itemList.size() == selectedCount && selectedCount != 0) {
                    setRightTextOnly("取消全选");
                    isAllSelected = true;
                }
                if (itemList.size() == 0) {
                    setTitle("多选");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntValue(3));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntValue(2));
                    setTitle("多选(" + itemList.size() + ")");
                }
            }
        });
    }

    /**
     * Builds a new presenter, adds it as a lifecycle observer and loads the current grouping. It
     * runs from initViews and again after a successful sort, and each call adds another observer.
     */
    @Override
    public void refresh() {
        presenter = new InformationTeacherPresenter(this);
        getLifecycle().addObserver(presenter);

        presenter.setItemSelected(showMode, false);
    }

    /**
     * Offers three actions for a file type that has no in-app viewer. The second button reads as
     * install for ".apk" and as open-with otherwise. The open and share buttons refuse to act
     * while downPositionMap marks the id as downloading, and keep the dialog open in that case.
     * Otherwise they use the cached file when it exists, or download it first with state 0 (open)
     * or 1 (share).
     */
    private void showFileActionDialog(final LevelResourceContentItem item, final String downloadPath) {

        final ResourceAlertDialog builder = new ResourceAlertDialog(getActivity());
        String apk = ".apk";
        String fileName = item.getExtension();
        fileName = fileName.toLowerCase();
        String text = "用其它应用打开";
        if (fileName.equals(apk)) {
            text = "安装应用";
        }
        builder.build().setMessage("该类型文件无法直接预览").setFirstButton("查看资源详情", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();

                Intent intent = new Intent(getActivity(), ResourceInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("resourceInfo", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }).setSecondButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownPositionInfo info = downPositionMap.get(item.getId());
                boolean isDowning = false;
                if (info != null) {
                    isDowning = info.isDowning();
                }
                if (isDowning) {
                    Toast.makeText(getActivity(), "文件正下载中", Toast.LENGTH_SHORT).show();
                } else {
                    builder.dismiss();
                    File file = new File(downloadPath);
                    if (file.exists()) {
                        FileOpenUtils.openFile(getContext(), file, item.getExtension());
                    } else {
                        downloadFile(item, 0);
                    }
                }
            }
        }).setThirdButton("分享文件", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownPositionInfo info = downPositionMap.get(item.getId());
                boolean isDowning = false;
                if (info != null) {
                    isDowning = info.isDowning();
                }
                if (isDowning) {
                    Toast.makeText(getActivity(), "文件正下载中", Toast.LENGTH_SHORT).show();
                } else {
                    builder.dismiss();
                    File file = new File(downloadPath);
                    if (file.exists()) {
                        FileOpenUtils.shareFile(getContext(), file, item.getExtension());
                    } else {
                        downloadFile(item, 1);
                    }
                }
            }
        }).show();
    }

    /**
     * Downloads the resource directly into downloadPath and shows progress in a DownloadDialog
     * carried as the task's tag. state picks the action after completion: 0 opens the file, 1
     * shares it, and any other value only records it. On completion the file is saved as a
     * ResourceEntity (id, path, user, class). The adapter item at selectedPosition is then marked
     * as downloaded, and its map entry is reset to not downloading.
     */
    public void downloadFile(final LevelResourceContentItem item, final int state) {
        final LevelResourceContentItem secondSelectedItem = item;
        final DownloadDialog dialog = new DownloadDialog(getActivity());
        dialog.setTitle("正在下载");
        // Progress callbacks are capped at 300 per task, and speed is sampled at least 400 ms
        // apart. setPath's false flag makes downloadPath a file rather than a directory.
        final BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader.getImpl()
                .create("http://app.edu-portal.example" + secondSelectedItem.getResourcePath()).setPath(downloadPath, false)
                .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                .setTag(dialog).setListener(new FileDownloadSampleListener() {
                    // The dialog appears only once the task has actually started, and cancelling
                    // is enabled from then on.
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);

                        ((DownloadDialog) task.getTag()).show();
                        ((DownloadDialog) task.getTag()).setCancelEnabled(true);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        ((DownloadDialog) task.getTag()).setProgress(soFarBytes, totalBytes, task.getSpeed());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        if (((DownloadDialog) task.getTag()).isShowing())
                            ((DownloadDialog) task.getTag()).dismiss();

                        // Existence is checked again because the cancel handler may have deleted
                        // the file. Without this check, a database record could be written for a
                        // missing file.
                        File file = new File(downloadPath);
                        if (file.exists()) {
                            // 将下载记录保存到数据库中
                            ResourceManager.getInstance().insertOrReplace(new ResourceEntity(
                                    Long.valueOf(secondSelectedItem.getId()),
                                    task.getPath(), AppSession.getUserId(), secondSelectedItem.getClassId()));

                            if (state == 0) {
                                FileOpenUtils.openFile(TeacherInformationFragment.this.getContext(), file,
                                        secondSelectedItem.getExtension());
                            } else if (1 == state) {
                                FileOpenUtils.shareFile(TeacherInformationFragment.this.getContext(), file,
                                        secondSelectedItem.getExtension());
                            }
                            // This index is the group position stored at click time, not the
                            // item's own position.
                            LevelResourceContentItem selectedItem = (LevelResourceContentItem) adapter.getData()
                                    .get(selectedPosition);
                            selectedItem.setDown(true);

                            DownPositionInfo info = new DownPositionInfo(selectedChildPosition, selectedPosition,
                                    false);
                            downPositionMap.put(selectedItem.getId(), info);

                            adapter.notifyItemChanged(selectedPosition);
                        } else {
                            ToastUtils.showToast(TeacherInformationFragment.this.getContext(), "文件不存在或已被删除");
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    // A failed download only closes the dialog and shows a toast; downPositionMap
                    // is not changed.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ((DownloadDialog) task.getTag()).setIndeterminate(false);
                        ((DownloadDialog) task.getTag()).dismiss();

                        Toast.makeText(TeacherInformationFragment.this.getActivity(), "文件下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
        // The cancel handler is attached after start. This works because the dialog is only shown
        // from the started callback.
        task.start();
        // Cancel pauses the task and removes both the target file and FileDownloader's temp file.
        // A later exists() check therefore cannot treat a partial file as cached, and the next
        // attempt starts from zero.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消任务
                task.pause();
                new File(downloadPath).delete();
                new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(downloadPath)).delete();
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Gives the presenter the host Activity and Context through the view contract.
     */
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Required by the view contract; this implementation does nothing.
     */
    @Override
    public void release() {

    }

    /**
     * Handles the upload popup's choice. Positions 1, 2 and 7 go through permission checks before
     * the capture screens open. Positions 3, 4 and 6 open their screens without a result. Position
     * 5 expects result 14 under request 13, which reloads the list. The popup is dismissed in
     * every case, including position 0 and unknown positions.
     */
    @Override
    public void onTypeSelected(int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                bottomMenu.dismiss();
                break;
            //选择图片
            case 1:
                ResourceMediaPermissions.checkCamera(this);
                break;
            //视频录制
            case 2:
                ResourceMediaPermissions.checkCameraAndAudio(this);
                break;
            case 3:
                intent = new Intent(getContext(), ResourceAnnexActivity.class);
                break;
            //计算机
            case 4:
                intent = new Intent(getContext(), ComputerUpActivity.class);
                break;
            //导入网址
            case 5:
                startActivityForResult(new Intent(getContext(), WebUrlUpActivity.class), 13);
                break;
            case 6:
                intent = new Intent(getContext(), SelectedResourseActivity.class);
                break;
            //录音
            case 7:
                ResourceMediaPermissions.checkAudio(this);
                break;
            default:
                break;
        }
        bottomMenu.dismiss();
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Runs the operation chosen for selectedItem. Delete opens the shared confirmation. Edit
     * expects result 12 under request 11. Publish expects result 10 under request 9. Forward
     * passes just this item's id. Cache uses message "true" to clear the cached copy and "false"
     * to download, with a confirmation first when Wi-Fi is not connected. Any other message does
     * nothing.
     */
    @Override
    public void onOperate(int operateType, String message) {
        switch (operateType) {
            //删除
            case 0:
                showDeleteDialog();
                break;
            //编辑
            case 1:
                resourceMenuDialog.dismiss();
                Intent intent1 = new Intent(getActivity(), EditorResourceActivity.class);
                Bundle bun1 = new Bundle();
                bun1.putSerializable("resourceInfo", selectedItem);
                intent1.putExtras(bun1);
                startActivityForResult(intent1, 11);
                break;
            //发布
            case 3:
                Intent intent = new Intent(getActivity(), PublishStateActivity.class);
                startActivityForResult(intent, 9);
                break;
            //转发
            case 4:

                resourceMenuDialog.dismiss();
                Intent intent2 = new Intent(getContext(), SelectYunClassActivityTwo.class);
                selectedIdList = new ArrayList<>();
                selectedIdList.add(selectedItem.getId());
                intent2.putExtra("Tag", "information");
                intent2.putExtra("IdList", (Serializable) selectedIdList);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.anim_enter_translate_in, R.anim.anim_enter_translate_out);
                break;
            //缓存
            case 5:
                // The message is compared as text, so only the exact strings "true" and "false"
                // trigger an action.
                if (message.equals("true")) {
                    clearCache();
                } else if (message.equals("false")) {
                    if (!NetworkUtils.isWifiConnected()) {
                        PromptDialog promptDialog = new PromptDialog.Builder(getActivity())
                                .setMessage("当前网络为非WiFi是否下载")
                                .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onClick() {
                                        downloadResource();
                                    }
                                }).setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).create();
                        promptDialog.show();
                    } else {
                        downloadResource();
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Builds the dialog once and picks the message at each show. Confirming decides what to do at
     * click time. With an empty selection outside multi-select mode, selectedItem's id goes to
     * presenter.requestResources. With a non-empty selection, presenter.deleteResources gets the
     * whole list. Multi-select mode with nothing selected only shows the prompt, and confirming
     * does nothing.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new PromptDialog.Builder(getActivity())
                    .setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }).setPositiveButton("确认", new PromptDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            if (selectedItems.size() == 0 && !isMultiSelectMode) {
                                presenter.requestResources(selectedItem.getId());
                            } else if (selectedItems.size() > 0) {
                                presenter.deleteResources(selectedItems);
                            }
                        }
                    })
                    .create();
        }
        if (selectedItems.size() == 0 && isMultiSelectMode) {
            deleteDialog.setMessage("请选择需要删除的资源");
        } else if (selectedItems.size() > 0) {
            deleteDialog.setMessage("是否删除所选资源");
        } else {
            deleteDialog.setMessage("是否删除该资源");
        }
        deleteDialog.show();
    }

    /**
     * The cached path comes from the database by resource id. The record, the downloaded flag and
     * the map entry are cleared only when the file both exists and is deleted. Otherwise nothing
     * changes and no message appears.
     */
    private void clearCache() {
        String filePath = ResourceManager.getInstance().getPathById(selectedItem.getId());
        File f = new File(filePath);
        if (f.exists() && f.delete()) {
            // 删除成功后更新列表项状态
            ResourceManager.getInstance().deleteById(selectedItem.getId());
            selectedItem.setDown(false);
            adapter.notifyItemChanged(selectedPosition);

            downPositionMap.remove(selectedItem.getId());

            resourceMenuDialog.dismiss();
            Toast.makeText(getActivity(), "缓存清除成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a background download through DownService unless the id is already marked as
     * downloading. One of two host prefixes is chosen and a type is derived from the extension:
     * picture, video or file. Links are never downloaded; the popup just closes. The entry is
     * marked as downloading before the service starts, which blocks repeated taps. The matching
     * IntQuad events later clear the mark.
     */
    private void downloadResource() {
        DownPositionInfo info = downPositionMap.get(selectedItem.getId());
        boolean isDowning = false;
        if (info != null) {
            isDowning = info.isDowning();
        }
        if (isDowning) {
            Toast.makeText(getActivity(), "资源下载中", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";
            String type = "";
            String fileTypeString = selectedItem.getExtension().toLowerCase(); // 文件后缀类型
            // Pictures, documents and unlisted types use the same host prefix. Video and ".apk"
            // use the other one.
            if (fileTypeString.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {// 图片文件
                url = "http://www.edu-portal.example" + selectedItem.getResourcePath();
                type = "picture";
            } else if (fileTypeString.matches(".*(.mp4|.flv|.avi|.mov|.wmv|.mkv|.vob|.mpg)$")) {// 视频文件
                url = "http://app.edu-portal.example" + selectedItem.getResourcePath();
                type = "video";
            } else if (fileTypeString.matches(".*(.txt|.pdf|.doc|.docx|.ppt|.pptx|.xls|.xlsx)$")) {// 文档类型
                url = "http://www.edu-portal.example" + selectedItem.getResourcePath();
                type = "file";
            } else if (fileTypeString.matches(".*(url)$")) { // 超链接类型
                resourceMenuDialog.dismiss();
                return;
            } else if (fileTypeString.matches(".*(apk)$")) { // 安装包等文件
                url = "http://app.edu-portal.example" + selectedItem.getResourcePath();
                type = "file";
            } else {
                url = "http://www.edu-portal.example" + selectedItem.getResourcePath();
                type = "file";
            }
            // The flag passed here, true, is the one isDowning() later reads, so the resource
            // counts as in progress from this point on.
            DownPositionInfo info1 = new DownPositionInfo(selectedChildPosition, selectedPosition, true);
            downPositionMap.put(selectedItem.getId(), info1);

            // 开启下载service
            Intent intent = new Intent(getActivity(), DownService.class);
            DownInfo info2 = new DownInfo(type, url, selectedItem.getClassId(), selectedItem.getId());
            info2.setFileName(selectedItem.getName());
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("down", info2);
            intent.putExtras(mBundle);
            getContext().startService(intent);

            resourceMenuDialog.dismiss();
        }
    }

    // 执行拍照操作
    @permissions.dispatcher.NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraPermissionGranted() {
        // Opens the multi-select image picker with camera capture. Its result arrives under
        // request 5 and becomes a picture upload.
        ImageSelector.open(this, new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance())
                .titleBgColor(getResources().getColor(R.color.toolbarBg))
                .statusBarColor(getResources().getColor(R.color.toolbarBg))
                .titleColor(getResources().getColor(R.color.white))
                .backIconColor(getResources().getColor(R.color.white))
                .multiSelect().showCamera().requestCode(5).build());
    }

    // 执行拍视频操作
    @permissions.dispatcher.NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAudioPermissionGranted() {
        // Opens the picker in video mode. Its result arrives under request 8 and becomes a video
        // upload with thumbnail, duration and MIME type.
        ImageSelector.open(this, new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance())
                .titleBgColor(getResources().getColor(R.color.toolbarBg))
                .statusBarColor(getResources().getColor(R.color.toolbarBg))
                .titleColor(getResources().getColor(R.color.white))
                .backIconColor(getResources().getColor(R.color.white))
                .selectVideo().requestCode(8).build());
    }

    // 执行录音操作
    @permissions.dispatcher.NeedsPermission(value = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onAudioPermissionGranted() {
        // The recording returns under request 19 with "audio" and "duration" extras, which become
        // an audio upload.
        startActivityForResult(new Intent(getContext(), AudioRecordUploadActivity.class), 19);
    }

    //----------------------------跳转页面回调------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first group of checks is independent. Request 100 with -1 (Activity.RESULT_OK) ends
        // multi-select after forwarding. Requests 5, 8 and 19 turn captured media into a
        // TeacherUploadInfoModel for the upload screen, whose own result returns under request 13.
        // The last group is an else-if chain keyed on request and custom result pairs.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == -1) {
            resetToNormalMode();
        }
        // isOriginal records the picker's "original" choice so the upload screen can tell whether
        // images should be sent uncompressed.
        if (requestCode == 5) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                boolean isOriginal = data.getBooleanExtra("original", false);

                TeacherUploadInfoModel uploadInfo = new TeacherUploadInfoModel();
                uploadInfo.setType("picture");
                uploadInfo.setOriginalImage(isOriginal);
                uploadInfo.setPathList(pathList);

                Intent intent = new Intent(getActivity(), UploadInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("uploadInfo", uploadInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 13);

            }
        }
        if (requestCode == 8) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                MediaItem item = (MediaItem) bundle.getSerializable("video");
                TeacherUploadInfoModel uploadInfo = new TeacherUploadInfoModel();
                uploadInfo.setType("video");
                uploadInfo.setVideoThumb(item.getThumbPath());
                uploadInfo.setFilePath(item.getPath());
                uploadInfo.setDuration(item.getDuration());
                uploadInfo.setFileName(item.getTitle());
                uploadInfo.setMimeType(FileOpenUtils.getMimeType(item.getPath()));

                Intent intent = new Intent(getActivity(), UploadInformationActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("uploadInfo", uploadInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 13);
            }
        }
        if (requestCode == 19) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                String audioPath = data.getStringExtra("audio");
                long duration = data.getLongExtra("duration", 0);
                TeacherUploadInfoModel uploadInfo = new TeacherUploadInfoModel();
                uploadInfo.setType("audio");
                uploadInfo.setDuration(duration);
                uploadInfo.setFilePath(audioPath);
                uploadInfo.setFileName(StringUtils.getFileNameWithoutExtension(audioPath));

                Intent intent = new Intent(getActivity(), UploadInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("uploadInfo", uploadInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 13);

            }
        }
        // Publish confirmed: "state" defaults to 1 when missing. In multi-select mode only items
        // in state 0 are sent, each stamped with the begin time. In single mode, selectedItem is
        // sent whatever its state.
        if (requestCode == 9 && resultCode == 10) {
            if (data != null) {
                int state = data.getIntExtra("state", 1);
                String beginTime = data.getStringExtra("beginTime");

                List<LevelResourceContentItem> resources = new ArrayList<>();
                if (isMultiSelectMode) {
                    for (LevelResourceContentItem resourceItem : selectedItems) {
                        if (resourceItem.getState() == 0) {
                            resourceItem.setBeginTime(beginTime);
                            resources.add(resourceItem);
                        }
                    }
                } else {
                    selectedItem.setBeginTime(beginTime);
                    resources.add(selectedItem);
                }
                presenter.moveResources(resources, state, beginTime);

                bottomMenu.dismiss();
            }
        } else if (requestCode == 11 && resultCode == 12) {
            // After an edit, the current grouping is reloaded.
            bottomMenu.dismiss();
            presenter.setItemSelected(showMode, false);
        } else if (requestCode == 13 && resultCode == 14) {
            // After an upload, the group to expand is set from the returned id. In class mode, the
            // value looked up is a list index. An unknown class id gives the data size, which is
            // one past the last row.
            if (showMode == 0) {
                int toClassId = data.getIntExtra("ClassId", 0);
                Integer classId = classPositionMap.get(toClassId);
                if (classId != null) {
                    classGroupPosition = classId;
                } else {
                    classGroupPosition = adapter.getData().size();
                }
            } else {
                // In type mode the returned type id must be in typePositionMap. A missing key
                // gives null, and unboxing that into the int field throws.
                int typeId = data.getIntExtra("ResourceId", 0);
                typePosition = typePositionMap.get(typeId);
            }
            presenter.setItemSelected(showMode, false);
        } else if (requestCode == 15 && resultCode == 16) { //排序成功刷新
            refresh();
        }
    }

    // ----------------------------权限回调-----------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results so that the permission-gated capture methods run once access
        // is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResourceMediaPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    // ----------------------------销毁事件总线-----------------------------------
    @Override
    public void onDestroy() {
        // Unregisters here, matching the registration in initViews, so no events are delivered
        // after destruction.
        super.onDestroy();
        /**
         * UnRegister. EventBus
         */
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Runs bulk actions on the main thread: 0 shows the delete confirmation, 1 the publish
     * confirmation, and 2 the class picker for forwarding. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResourceEvent(IntBox box) {
        switch (box.getValue()) {
            case 0:
                showDeleteDialog();
                break;
            case 1:
                showPublishDialog();
                break;
            case 2:
                goSelectClass();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards every selected id. It uses request 100, so returning with RESULT_OK leaves
     * multi-select mode.
     */
    private void goSelectClass() {
        selectedIdList = new ArrayList<>();
        for (LevelResourceContentItem resourceItem : selectedItems) {
            selectedIdList.add(resourceItem.getId());
        }
        Intent intent2 = new Intent(getContext(), SelectYunClassActivityTwo.class);
        intent2.putExtra("Tag", "information");
        intent2.putExtra("IdList", (Serializable) selectedIdList);
        startActivityForResult(intent2, 100);
        getActivity().overridePendingTransition(R.anim.anim_enter_translate_in, R.anim.anim_enter_translate_out);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void startActivityForResult(final Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Only selected items in state 0 count as publishable. An example message is "2 of them can be
     * published". The list is rebuilt before the message is set, and the confirm button reads the
     * field at click time, so the reused dialog always sees the latest list.
     */
    private void showPublishDialog() {

        publishableItems = new ArrayList<>();

        for (LevelResourceContentItem resourceItem : selectedItems) {
            if (resourceItem.getState() == 0) {
                publishableItems.add(resourceItem);
            }
        }
        if (publishDialog == null) {
                publishDialog = new PromptDialog.Builder(getActivity())
                        .setAutoDismiss(true)
                        .setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                            @Override
                            public void onClick() {
                                // With nothing publishable, confirming just closes the dialog.
                                if (publishableItems.size() != 0) {
                                    Intent intent = new Intent(getActivity(), PublishStateActivity.class);
                                    TeacherInformationFragment.this.startActivityForResult(intent, 9);
                                }
                            }
                        }).create();
            }

        if (publishableItems.size() == 0) {
            publishDialog.setMessage("请选择需要发布的资源");
        } else {
            publishDialog.setMessage("其中有" + publishableItems.size() + "个资源可发布，确认发布?");
        }
        publishDialog.show();
    }

//--------------------------文件下载监听----------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStudentDownInfo(IntQuad quad) {

        // A second value of -1 signals failure. The first value still decides the branch below.
        if (quad.getSecond() == -1) {
            Toast.makeText(getActivity(), "文件下载失败", Toast.LENGTH_SHORT).show();
        }
        // Type 1 is a progress report for the resource whose id is the third value. Events for ids
        // without an entry are ignored.
        if (quad.getFirst() == 1) {
            DownPositionInfo info1 = downPositionMap.get(quad.getThird());
            if (info1 == null) {
                return;
            }
            // The row is read at the stored target position. The id check that follows skips the
            // update when that row now holds a different resource. Example: an entry with target 4
            // and a report for id 31 updates row 4 only if row 4's id is 31.
            LevelResourceContentItem secondSelectItem = (LevelResourceContentItem) adapter.getData().get(info1.getTargetPosition());
            if (quad.getThird() == secondSelectItem.getId()) {
                int progress = quad.getSecond();
                secondSelectItem.setProgress(progress);
                // At 100 the item is marked downloaded and its entry replaced with the downloading
                // flag set to false, so the menu allows downloading or clearing it again.
                if (progress == 100) {
                    secondSelectItem.setDown(true);

                    DownPositionInfo info2 = new DownPositionInfo(info1.getParentPosition(), info1.getTargetPosition(), false);
                    downPositionMap.put(secondSelectItem.getId(), info2);
                }
                adapter.notifyItemChanged(info1.getTargetPosition(), quad.getThird());
            }
        } else if (quad.getFirst() == 2) {
            // Type 2 marks the row at selectedPosition as downloaded, without an id check.
            LevelResourceContentItem secondSelectItem = (LevelResourceContentItem) adapter.getData().get(selectedPosition);

            secondSelectItem.setDown(true);

            DownPositionInfo info1 = new DownPositionInfo(selectedChildPosition, selectedPosition, false);
            downPositionMap.put(secondSelectItem.getId(), info1);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * 资源加载和刷新
     */
    @Override
    public void showItems(ArrayList<MultiItemEntity> items) {
        // The maps are built before the data is set, so position lookups after an upload match the
        // new list. The remembered group for the current mode is expanded afterwards. Example: in
        // mode 0 with classGroupPosition 3, group 3 opens.
        buildPositionMaps(items);

        if (showMode == 0) {
            switchTextView.setText("课程资源类型");
        } else if (showMode == 1) {
            switchTextView.setText("课程课时分类");
        }

        adapter.setNewData(items);

        int position = showMode == 0 ? classGroupPosition : typePosition;
        adapter.expand(position);
    }


    /**
     * Indexes head items by resource id into the flat list. Example: [class head 7, content, class
     * head 9] gives {7: 0, 9: 2}. Only the current mode's map is rebuilt; the other keeps its last
     * contents.
     */
    private void buildPositionMaps(ArrayList<MultiItemEntity> items) {
        if (showMode == 0) {
            classPositionMap.clear();
            for (int i = 0; i < items.size(); i++) {
                MultiItemEntity item = items.get(i);
                if (item instanceof LevelResourceClassHeadItem) {
                    LevelResourceClassHeadItem headItem = (LevelResourceClassHeadItem) item;
                    classPositionMap.put(headItem.getResourceId(), i);
                }
            }
        } else if (showMode == 1) {
            typePositionMap.clear();
            for (int i = 0; i < items.size(); i++) {
                MultiItemEntity item = items.get(i);
                if (item instanceof LevelResourceTypeHeadItem) {
                    LevelResourceTypeHeadItem headItem = (LevelResourceTypeHeadItem) item;
                    typePositionMap.put(headItem.getResourceId(), i);
                }
            }
        }
    }

    /**
     * 删除单项或多项资源
     */
    @Override
    public void showResources(boolean isSuccess, List<LevelResourceContentItem> itemList) {
        // In multi-select mode, the deleted items are removed from the adapter and from the
        // selection. In single mode, selectedItem is put into the selection list so the same
        // adapter call removes it. Either way the selection ends empty and the upload popup
        // closes.
        if (isSuccess) {
            if (isMultiSelectMode) {
                adapter.removeItems(itemList);
                selectedItems.removeAll(itemList);
                setTitle("多选");
            } else {
                selectedItems.add(selectedItem);
                adapter.removeItems(selectedItems);
                resourceMenuDialog.dismiss();
            }
            selectedItems.clear();
            bottomMenu.dismiss();
        } else {
            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发布单项或多项资源
     */
    @Override
    public void showResourcesPage(boolean isSuccess, List<LevelResourceContentItem> itemList, int state) {
        // The item popup is closed only for single publishing. On success, multi-select is left
        // before the adapter applies the new state to the published items.
        if (!isMultiSelectMode) {
            resourceMenuDialog.dismiss();
        }
        if (isSuccess) {
            resetToNormalMode();
            adapter.updateState(itemList, state);
            Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Ends the pull-to-refresh animation; isFinish is passed as finishRefresh's success flag.
     */
    @Override
    public void setLoading(boolean isFinish) {
        refreshLayout.finishRefresh(isFinish);
    }

    /**
     * Reuses the one loading dialog and replaces its text on each call.
     */
    @Override
    public void showMessage(String message) {
        loadingDialog.setLoadInfo(message);
        loadingDialog.show();
    }

    /**
     * Only hides the loading dialog when it is showing; no empty view is shown here.
     */
    @Override
    public void showEmptyView() {
        if (loadingDialog.isShowing()) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * Entry point for a host's back handling: leaves multi-select mode when active and does
     * nothing otherwise.
     */
    public void onBackPressedIfMultiSelect() {
        if (isMultiSelectMode) {
            resetToNormalMode();
        }
    }

    /**
     * Header clicks switch the grouping, open sorting (result 16 under request 15 reloads), enter
     * multi-select mode, or open the course's statistics page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_switch_show:
                // Toggles between the two groupings. The select-all bookkeeping is reset because
                // the old count belongs to the other grouping.
                if (showMode == 0) {
                    showMode = 1;
                } else if (showMode == 1) {
                    showMode = 0;
                }
                selectedCount = 0;
                isAllSelected = false;

                adapter.setMode(showMode);
                presenter.setItemSelected(showMode, false);
                break;

            case R.id.tv_sort:
                Intent intent1 = new Intent(getContext(), ResourceSortActivity.class);
                startActivityForResult(intent1, 15);
                break;

            // Enters multi-select mode: the header is hidden, load-more is off, the adapter shows
            // check boxes, and IntValue(0) is posted. resetToNormalMode undoes each of these
            // steps.
            case R.id.tv_multi_select:
                resourceListHead.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
                adapter.setEditMode(true);
                setRightTextOnly("全选");
                setLeftTextOnly("取消");
                setTitle("多选");
                org.greenrobot.eventbus.EventBus.getDefault().post(new IntValue(0));

                isMultiSelectMode = true;
                break;

            case R.id.tv_count:
                Intent intent2 = new Intent(getActivity(), CountWebViewActivity.class);
                intent2.putExtra("title", "资源统计报告");
                intent2.putExtra("URL", "http://ke.edu-portal.example/Classroom/FileReport_h5/" + AppSession.getCourseId());
                startActivity(intent2);
                break;
        }
    }
}
