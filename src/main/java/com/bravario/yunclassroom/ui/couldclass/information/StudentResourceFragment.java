/*
 * Shows a student the resources of the current course as an expandable list of group headers and
 * resource rows, grouped either by class (mode 0) or by apply type (mode 1). A load first fetches
 * the group statistics, then fetches the resources of one remembered group and opens it; expanding
 * any other header fetches that group's rows on demand. Row callbacks from the adapter record
 * selectedItem, childPosition and parentPosition, which openResource, the popup actions and the
 * EventBus handlers read later. downloadInfos, keyed by resource id, tracks where each downloading
 * row sits, and expand and collapse events shift those positions. EventBus is registered in
 * initViews and unregistered in onDestroy.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceTypeStudentExpandableAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.ToolbarFragment;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.DownInfo;
import com.bravario.yunclassroom.entity.DownPositionInfo;
import com.bravario.yunclassroom.entity.multitem.LevelResourceClassHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceTypeHeadItem;
import com.bravario.yunclassroom.entity.response.GeneralClassStatisticResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.entity.response.ResourceListResponse;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.ui.couldclass.DownService;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.NetworkUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.ResourceAlertDialog;
import com.bravario.yunclassroom.view.dialog.DownloadDialog;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.StudentOperationPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentResourceFragment extends ToolbarFragment implements View.OnClickListener, StudentOperationPopup.OnOperationClickListener {

    //数据列表
    private List<GeneralClassStatisticResponse.DataBean> classStatistics = new ArrayList<>();
    /**
     * Scratch list that convertToItems clears and refills on every call, so the list it returns is
     * this same object; a caller must use it before the next conversion.
     */
    private List<LevelResourceContentItem> contentItems = new ArrayList<>();
    /**
     * Header rows for the current mode, rebuilt on each full load and handed to the adapter
     * through setNewData.
     */
    private ArrayList<MultiItemEntity> multiItems = new ArrayList<>();

    //本地文件保存的地方
    private String localFilePath;
    //显示模式：0 按 classid 分组，1 按 applyType 分组
    private int displayMode = 0;
    //资源下载列表项中的位置信息
    private Map<Integer, DownPositionInfo> downloadInfos = new HashMap<>();
    //弹出窗口操作列表
    private StudentOperationPopup actionDialog;
    //加载提示框
    private LoadingDialog loadingDialog;
    /**
     * Created with null data in bindViews; setNewData fills it after the first successful load.
     */
    private ResourceTypeStudentExpandableAdapter resourceAdapter;
    /**
     * Index of the last expanded header in mode 0 (typePosition) and in mode 1 (classPosition);
     * both start at 0, so the first load opens the first group.
     */
    private int typePosition, classPosition;
    //选择的文件
    private LevelResourceContentItem selectedItem;
    /**
     * Label on the mode switch; the success path of loadStatisticsAndResources sets its text to
     * match displayMode.
     */
    private TextView titleText;


    /**
     * Positions reported by the last row tap or download-button tap; the popup actions, the
     * EventBus handlers and clearCache all index the adapter with these.
     */
    private int childPosition, parentPosition;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Builds the fragment with an empty argument bundle; it needs no arguments because the course
     * comes from AppSession.
     */
    public static StudentResourceFragment newInstance() {
        Bundle args = new Bundle();
        StudentResourceFragment fragment = new StudentResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_student;
    }

    /**
     * Registers for EventBus before any download can start, so progress and study events from
     * other screens reach this fragment. bindViews must run before the first load, because the
     * load uses loadingDialog, resourceAdapter and titleText.
     */
    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        EventBus.getDefault().register(this);
        setLeftBack(new ClickAction() {
            @Override
            public void onClick3() {
                getActivity().finish();
            }
        });
        // The toolbar title is the course name of the room stored in AppSession.
        setTitle(AppSession.getRoom().getCoursename());
        bindViews(view);
//      获取模型统计列表,、获取模型资源列表
        int targetId = displayMode == 0 ? typePosition : classPosition;
        loadStatisticsAndResources(displayMode, targetId, false);
    }

    /**
     * Creates the dialogs, the mode switch and the pull-to-refresh handler, and connects the four
     * adapter callbacks that feed the shared position fields.
     */
    private void bindViews(View view) {
        loadingDialog = new LoadingDialog(getActivity());
        actionDialog = new StudentOperationPopup(getActivity());
        actionDialog.setOnOperationClickListener(this);
        titleText = (TextView) view.findViewById(R.id.tv_switch_show);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_switch_show);
        layout.setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.student_resource_smartRefresh);
        // A pull reloads the same mode and group as the current view, passing isRefresh true so
        // the success or failure path can end the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                int targetId = displayMode == 0 ? typePosition : classPosition;
                loadStatisticsAndResources(displayMode, targetId, true);
            }
        });
        recyclerView = view.findViewById(R.id.student_resource_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resourceAdapter = new ResourceTypeStudentExpandableAdapter(null);
        recyclerView.setAdapter(resourceAdapter);
        // On expand, stores the header index for the current mode so that a later reload or mode
        // switch reopens the same group, moves tracked download rows, and then requests the
        // children for targetId.
        resourceAdapter.setExpandListener(new ResourceTypeStudentExpandableAdapter.ExpandListener() {
            @Override
            public void onExpand(int targetId, int parentPosition, int totalNumber) {
                //在哪个父项展开，需要记录下来
                if (displayMode == 0) {
                    typePosition = parentPosition;
                } else if (displayMode == 1) {
                    classPosition = parentPosition;
                }
                // Rows below the expanded header move down by totalNumber. For example, a download
                // row at position 7 under header 4 becomes 10 when header 2 expands with 3
                // children; a row under header 2 itself stays put because the test is strictly
                // greater.
                for (Map.Entry<Integer, DownPositionInfo> entry : downloadInfos.entrySet()) {
                    DownPositionInfo info = entry.getValue();
                    int positionInTree = info.getParentPosition();
//                  如果展开的父项的位置小于正在下载的子项所在的父项，需要给他加上新添数据的数目
                    if (positionInTree > parentPosition) {
                        info.setTargetPosition(info.getTargetPosition() + totalNumber);
                    }
                }
                loadResourceList(targetId);
            }
        });
        // Mirror of the expand shift: collapsing header 2 with 3 children moves that same row from
        // 10 back to 7, so the two listeners must use the same comparison.
        resourceAdapter.setCollapseListener(new ResourceTypeStudentExpandableAdapter.CollapseListener() {
            @Override
            public void onCollapse(int parentPosition, int totalNumber) {
                for (Map.Entry<Integer, DownPositionInfo> entry : downloadInfos.entrySet()) {
                    DownPositionInfo info = entry.getValue();
                    int positionInTree = info.getParentPosition();
//                  如果收起的父项的位置小于正在下载的子项所在的父项，需要给他减去收起数据的数目
                    if (positionInTree > parentPosition) {
                        info.setTargetPosition(info.getTargetPosition() - totalNumber);
                    }
                }
            }
        });
        // Download-button tap on a row: records the row and its positions, then configures the
        // operation popup from the study flag, whether the row is already being downloaded, and
        // the extension.
        resourceAdapter.setDownloadListener(new ResourceTypeStudentExpandableAdapter.DownloadListener() {
            @Override
            public void onDownload(LevelResourceContentItem content, int parentPosition, int childPosition, boolean isStudied) {
                //表明已经点击过
                selectedItem = content;
                //表明选中的是哪个子项
                StudentResourceFragment.this.childPosition = childPosition;
                //表明选中的在哪个父项
                StudentResourceFragment.this.parentPosition = parentPosition;
                DownPositionInfo info = downloadInfos.get(content.getId());
                // A resource with no entry in downloadInfos counts as not downloading.
                boolean isInDowning = info == null ? false : info.isDowning();
                actionDialog.setStatus(isStudied, isInDowning, content.getExtension());
                // State 0 and state 2 both select popup mode 3 and state 1 selects mode 4; any
                // other state leaves the mode from the previous tap.
                if (content.getState() == 0) {
                    actionDialog.setMode(3);
                } else if (content.getState() == 1) {
                    actionDialog.setMode(4);
                } else if (content.getState() == 2) {
                    actionDialog.setMode(3);
                }
                actionDialog.setTitle(content.getName());
            }
        });
        // Plain row tap: records the same selection fields as the download button and then opens
        // the resource by type.
        resourceAdapter.setItemClickListener(new ResourceTypeStudentExpandableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(LevelResourceContentItem content, int parentPosition, int childPosition) {
                //表明已经点击过
                selectedItem = content;
                //表明选中的是哪个子项
                StudentResourceFragment.this.childPosition = childPosition;
                //表明选中的在哪个父项
                StudentResourceFragment.this.parentPosition = parentPosition;
                StudentResourceFragment.this.parentPosition = parentPosition;
                openResource();
            }
        });
    }

    /**
     * Chooses a viewer from the lower-cased extension, checked in order: pictures, video, audio,
     * office and text documents, links, and anything else. Each dot in the patterns matches any
     * one character and only the ending is tested, so ".png" and "png" both count as a picture.
     */
    private void openResource() {
        String lowerCaseExt = selectedItem.getExtension().toLowerCase();
        if (lowerCaseExt.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
//                          图片打开开始
            Intent intent = new Intent(getActivity(), PictureResourceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resourceInfo", selectedItem);
            intent.putExtras(bundle);
            startActivity(intent);
//                          图片打开结束
        } else if (lowerCaseExt.matches(".*(.mp4|.flv|.avi|.mov|.wmv|.mkv|.vob|.mpg)$")) {
//                          视频打开开始
            DownPositionInfo info = new DownPositionInfo(childPosition, parentPosition, selectedItem.isDown());
            downloadInfos.put(selectedItem.getId(), info);
            String thumb = selectedItem.getThumb();
            // The thumbnail path holds a "{0}" size placeholder that is filled with "w320" before
            // the host prefix is added.
            String replace = thumb.replace("{0}", "w320");
            final String videoUrl = "http://www.classroom.example" + replace;
            // The player activity is chosen from the thumbnail's shape, which means the activity
            // only starts after Glide delivers or fails the bitmap.
            Glide.with(getContext()).asBitmap().load(videoUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int videoWidth = resource.getWidth();
                    int videoHeight = resource.getHeight();
                    // Portrait frames open the vertical player: a 720x1280 thumbnail has height
                    // greater than width and goes there, while 1280x720 or a square goes to the
                    // normal player.
                    if (videoHeight > videoWidth) {
                        Intent intent = new Intent(StudentResourceFragment.this.getActivity(), VideoResourceVerticalActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resourceInfo", selectedItem);
                        intent.putExtras(bundle);
                        StudentResourceFragment.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(StudentResourceFragment.this.getActivity(), VideoResourceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resourceInfo", selectedItem);
                        intent.putExtras(bundle);
                        StudentResourceFragment.this.startActivity(intent);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    Intent intent = new Intent(StudentResourceFragment.this.getActivity(), VideoResourceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("resourceInfo", selectedItem);
                    intent.putExtras(bundle);
                    StudentResourceFragment.this.startActivity(intent);
                }
            });
//                          视频打开结束
        } else if (lowerCaseExt.matches(".*(.wav|.mp3|.aac|.amr)$")) {
//                          音频打开开始
            DownPositionInfo info = new DownPositionInfo(childPosition, parentPosition, selectedItem.isDown());
            downloadInfos.put(selectedItem.getId(), info);
            Intent intent = new Intent(getActivity(), AudioResourceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resourceInfo", selectedItem);
            intent.putExtras(bundle);
            startActivity(intent);
//                          音频打开结束
        } else if (lowerCaseExt.matches(".*(.txt|.pdf|.doc|.docx|.ppt|.pptx|.xls|.xlsx)$")) {
            Intent intent = new Intent(getActivity(), WordFileDisplay.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resourceInfo", selectedItem);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (lowerCaseExt.matches(".*(url)$")) {
            Intent intent = new Intent(getActivity(), ResourceWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resourceInfo", selectedItem);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Other types cannot be previewed, so the local cache path is derived from name, id
            // and extension and stored in the field, where downloadFile also reads it.
            localFilePath = StringUtils.getWordCachePath(selectedItem.getName(), selectedItem.getId(), selectedItem.getExtension());
            showFileOptions(selectedItem, localFilePath);
        }
    }

    /**
     * Fetches the rows of one group after the adapter expands it; targetId is sent as classid in
     * mode 0 and as applyType in mode 1, and the results are appended through addChildren.
     */
    private void loadResourceList(final int targetId) {
        // just(displayMode) reads the mode at call time, so a switch made while the request is
        // pending does not change which endpoint is called.
        Observable.just(displayMode).flatMap(new Function<Integer, ObservableSource<ResourceListResponse>>() {
            @Override
            public ObservableSource<ResourceListResponse> apply(Integer mode) throws Exception {
                ObservableSource<ResourceListResponse> onlineObservable;
                if (mode == 0) {
                    //请求按 classid 分组的资源
                    Map<String, Integer> resourceClassParams = new HashMap<>();
                    resourceClassParams.put("classroomid", AppSession.getCourseId());
                    resourceClassParams.put("classid", targetId);
                    onlineObservable = ApiClient.getService().getResourceMemberList(resourceClassParams, AppConstants.authorization);
                } else {
                    Map<String, Integer> resourceTypeParams = new HashMap<>();
                    resourceTypeParams.put("classroomid", AppSession.getCourseId());
                    resourceTypeParams.put("applyType", targetId);
                    onlineObservable = ApiClient.getService().getResourceApplyTypeMemberList(resourceTypeParams, AppConstants.authorization);
                }
                return onlineObservable;
            }
        }).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ResourceListResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo(StudentResourceFragment.this.getActivity().getString(R.string.loading));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(ResourceListResponse response) {
                        List<LevelResourceContentItem> itemList = convertToItems(response.getData());
                        resourceAdapter.addChildren(itemList, displayMode);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_switch_show:
                if (displayMode == 0) {
                    displayMode = 1;
                } else if (displayMode == 1) {
                    displayMode = 0;
                }
//              获取模型统计列表,、获取模型资源列表
                int targetId = displayMode == 0 ? typePosition : classPosition;
                loadStatisticsAndResources(displayMode, targetId, false);
                break;
        }
    }

    //  刷新界面时，主要是按照模式，先加载模式名和统计数据，然后加载具体文件列表数据，刷新的核心是：获取模型统计列表,、获取模型资源列表
    private void loadStatisticsAndResources(final int mode, final int locationInList, final boolean isRefresh) {
        //  根据显示的模式来加载统计数据
        Observable.just(mode).flatMap(new Function<Integer, ObservableSource<GeneralClassStatisticResponse>>() {
            @Override
            public ObservableSource<GeneralClassStatisticResponse> apply(Integer mode) throws Exception {
                ObservableSource<GeneralClassStatisticResponse> onlineObservable;
                if (mode == 0) {
                    onlineObservable = ApiClient.getService().getResourceClassMemberStatistic(AppSession.getCourseId(), AppConstants.authorization);
                } else {
                    onlineObservable = ApiClient.getService().getResourceApplyTypeMemberStatistic(AppSession.getCourseId(), AppConstants.authorization);
                }
                return onlineObservable;
            }
        }).flatMap(new Function<GeneralClassStatisticResponse, ObservableSource<ResourceListResponse>>() {
            @Override
            public ObservableSource<ResourceListResponse> apply(GeneralClassStatisticResponse response) throws Exception {
                // The previous statistics list is emptied and the reference is replaced by the
                // response data, which later steps index by header position.
                if (classStatistics.size() > 0) {
                    classStatistics.clear();
                }
                classStatistics = response.getData();
                ObservableSource<ResourceListResponse> listResponseObservable = null;
                if (displayMode == 0) {
//                        请求按 classid 分组的资源
                    Map<String, Integer> resourceClassParams = new HashMap<>();
                    resourceClassParams.put("classroomid", AppSession.getCourseId());
                    // locationInList is a header index, not an id; the request uses the id of that
                    // group. With an empty statistics list, get throws inside flatMap and the
                    // stream ends with an error instead of a list.
                    resourceClassParams.put("classid", classStatistics.get(locationInList).getId());
                    listResponseObservable = ApiClient.getService().getResourceMemberList(resourceClassParams, AppConstants.authorization);
                } else {
//                        请求按 applyType 分组的资源
                    Map<String, Integer> resourceTypeParams = new HashMap<>();
                    resourceTypeParams.put("classroomid", AppSession.getCourseId());
                    resourceTypeParams.put("applyType", classStatistics.get(locationInList).getId());
                    listResponseObservable = ApiClient.getService().getResourceApplyTypeMemberList(resourceTypeParams, AppConstants.authorization);
                }
                return listResponseObservable;
            }
        }).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ResourceListResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.setLoadInfo(StudentResourceFragment.this.getActivity().getString(R.string.loading));
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(ResourceListResponse resourceListResponse) {
                        // multiItems is reused, so it is cleared before the headers are rebuilt
                        // from scratch.
                        if (multiItems.size() > 0) {
                            multiItems.clear();
                        }
                        // Only a pull-to-refresh has an animation to stop; loads from initViews or
                        // the mode switch pass false.
                        if (isRefresh) {
                            refreshLayout.finishRefresh(true);
                        }
                        List<LevelResourceContentItem> itemList = convertToItems(resourceListResponse.getData());
                        // One header per statistic, each carrying the group id, name and count,
                        // plus its index as position flag. Only the header at locationInList gets
                        // the fetched rows: with three groups and locationInList 1, headers 0 and
                        // 2 stay empty and header 1 holds the list.
                        if (displayMode == 0) {
//                            按 classid 分组显示
                            for (int i = 0; i < classStatistics.size(); i++) {
                                LevelResourceClassHeadItem item = new LevelResourceClassHeadItem();
                                item.setResourceId(classStatistics.get(i).getId());
                                item.setClassName(classStatistics.get(i).getName());
                                item.setResourceNumber(classStatistics.get(i).getCount());
                                item.setPositionFlag(i);
//                                是位置匹配，才放进去
                                if (i == locationInList) {
                                    for (LevelResourceContentItem contentItem : itemList) {
                                        item.addSubItem(contentItem);
                                    }
                                }
                                multiItems.add(item);
                            }
                        } else {
//                            按 applyType 分组显示
                            for (int i = 0; i < classStatistics.size(); i++) {
                                LevelResourceTypeHeadItem item = new LevelResourceTypeHeadItem();
                                item.setResourceId(classStatistics.get(i).getId());
                                item.setTypeName(classStatistics.get(i).getName());
                                item.setResourceNumber(classStatistics.get(i).getCount());
                                item.setPositionFlag(i);
                                if (i == locationInList) {
                                    for (LevelResourceContentItem contentItem : itemList) {
                                        item.addSubItem(contentItem);
                                    }
                                }
                                multiItems.add(item);
                            }
                        }
                        // The switch label is set from the mode that was just loaded.
                        if (displayMode == 0) {
                            StudentResourceFragment.this.titleText.setText("课程资源类型");
                        } else if (displayMode == 1) {
                            StudentResourceFragment.this.titleText.setText("课程课时分类");
                        }
                        // Expansion must follow setNewData. Because every earlier header is
                        // collapsed, header i sits at adapter position i, so
                        // expand(locationInList) opens the header that received the rows.
                        resourceAdapter.setNewData(multiItems);
                        resourceAdapter.expand(locationInList);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the refresh animation ends as failed and the old list stays
                        // on screen.
                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                        }
                        hideLoading();
                    }
                });
    }

    /**
     * Turns server records into adapter rows, marking a row downloaded only when ResourceManager
     * has a non-blank path for its id and the file exists there. A blank path, or a recorded file
     * that has since been deleted, both give false.
     */
    private List<LevelResourceContentItem> convertToItems(List<ResourceListResponse.DataBean> dataBeans) {
        if (contentItems.size() > 0) {
            contentItems.clear();
        }
//        先检查下是否已经下载过，再将信息封装到条目中
        for (ResourceListResponse.DataBean data : dataBeans) {
            LevelResourceContentItem item = new LevelResourceContentItem();
            String path = ResourceManager.getInstance().getPathById(data.getId());
            if (!StringUtils.isBlank(path)) {
                File file = new File(path);
                if (file.exists()) {
                    item.setDown(true);
                } else {
                    item.setDown(false);
                }
            } else {
                item.setDown(false);
            }
            item.setId(data.getId());
            item.setSize(data.getSize());
            item.setApplyType(data.getApplyType());
            item.setBeginTime(data.getBegin());
            item.setCreateTime(data.getCreate());
            item.setClassId(data.getId());
            item.setClassName(data.getClassname());
            item.setDuration(data.getDuration());
            item.setExp(data.getExp());
            item.setExtension(data.getExtension());
            item.setName(data.getName());
            item.setParticipants(data.getParticipants());
            item.setStudy(data.isStudy());
            item.setState(data.getState());
            item.setThumb(data.getThumb());
            item.setResourcePath(data.getPath());
            contentItems.add(item);
        }
        return contentItems;
    }

    /**
     * Closes the loading dialog only if it is showing, so both callbacks of a request can call it
     * without checking.
     */
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.hideDialog();
        }
    }

    //    标记为已学习
    private void markAsStudied(final LevelResourceContentItem contentItem) {
//            延迟10秒后再标记为已学习
        Observable.timer(10L, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<GeneralResponse>>() {
            @Override
            public ObservableSource<GeneralResponse> apply(Long aLong) throws Exception {
                Map<String, Integer> markParams = new HashMap<>();
                markParams.put("fileid", contentItem.getId());
                markParams.put("classroomid", AppSession.getCourseId());
                return ApiClient.getService().studyResource(markParams, AppConstants.authorization);
            }
        }).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        String message = generalResponse.getMessage();
                        // Only a message of "1" counts as success; the row's study flag is then
                        // set and the row is redrawn if indexOf still finds it in the adapter
                        // data.
                        if ("1".equals(message)) {
                            contentItem.setStudy(true);
                            int index = resourceAdapter.getData().indexOf(contentItem);
                            if (index >= 0) {
                                resourceAdapter.notifyItemChanged(index);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Shown for files that cannot be previewed. The second button opens the cached file or
     * downloads it with action 0, and the third shares it or downloads it with action 1; only an
     * exact ".apk" extension labels the second button as install.
     */
    private void showFileOptions(final LevelResourceContentItem item, final String localFilePath) {
        final ResourceAlertDialog alertDialog = new ResourceAlertDialog(getActivity());
        String alertString = "";
        if (item.getExtension().toLowerCase().equals(".apk")) {
            alertString = "安装应用";
        } else {
            alertString = "用其它应用打开";
        }
        alertDialog.build().setMessage("该类型文件无法直接预览").
                setFirstButton("查看资源详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ResourceInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resourceInfo", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }).
                setSecondButton(alertString, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        File file = new File(localFilePath);
                        if (file.exists()) {
                            FileOpenUtils.openFile(getContext(), file, item.getExtension());
                        } else {
                            downloadFile(item, 0);
                        }
                    }
                }).
                setThirdButton("分 享 文 件", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        File file = new File(localFilePath);
                        if (file.exists()) {
                            FileOpenUtils.shareFile(getContext(), file, item.getExtension());
                        } else {
                            downloadFile(item, 1);
                        }
                    }
                }).show();
    }

    //下载资源文件
    public void downloadFile(final LevelResourceContentItem item, final int action) {
        final DownloadDialog downloadDialog = new DownloadDialog(getActivity());
        downloadDialog.setTitle("正在下载");
        // The progress dialog travels as the task tag, and each callback reads it back from the
        // task. setPath with false treats the path as a file, not as a directory; start returns
        // the id that the cancel button uses to pause.
        final int downloadId = FileDownloader.getImpl().create("http://app.classroom.example" + item.getResourcePath())
                .setPath(localFilePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(downloadDialog)
                .setListener(new FileDownloadSampleListener() {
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
                        // The file is checked again after completion, and the toast reports the
                        // case where it is not there.
                        if (((DownloadDialog) task.getTag()).isShowing()) {
                            ((DownloadDialog) task.getTag()).dismiss();
                        }
                        File file = new File(localFilePath);
                        if (file.exists()) {
                            if (0 == action) {
                                FileOpenUtils.openFile(StudentResourceFragment.this.getContext(), file, item.getExtension());
                            } else if (1 == action) {
                                FileOpenUtils.shareFile(StudentResourceFragment.this.getContext(), file, item.getExtension());
                            }
                        } else {
                            ToastUtils.showToast(StudentResourceFragment.this.getContext(), "文件不存在或已被删除");
                        }
                        // The server study mark is requested only for rows not yet studied and
                        // only when AppSession.selectedIndex is 1.
                        if (!item.isStudy() && AppSession.selectedIndex == 1) {
                            markAsStudied(item);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ((DownloadDialog) task.getTag()).setIndeterminate(false);
                        ((DownloadDialog) task.getTag()).dismiss();
                        Toast.makeText(StudentResourceFragment.this.getActivity(), "文件下载失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
        // Cancel pauses the task and deletes both the target file and FileDownloader's temp file
        // for that path, so a later attempt starts from zero.
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDownloader.getImpl().pause(downloadId);
                new File(localFilePath).delete();
                new File(FileDownloadUtils.getTempPath(localFilePath)).delete();
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Study event from another screen: treats the adapter entry at parentPosition, taken from the
     * last row tap, as the resource row and marks it studied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStudentStudy(EmptyMarker otherMarker) {
        LevelResourceContentItem itemInfo = (LevelResourceContentItem) resourceAdapter.getData()
                .get(parentPosition);
        itemInfo.setStudy(true);
        resourceAdapter.setData(parentPosition, itemInfo);
    }

    /**
     * Download events, where the first value is the kind, the second the progress (with -1 shown
     * as a failure toast), the third the resource id and the fourth the payload passed to
     * notifyItemChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStudentDownInfo(IntQuad intQuad) {
        if (intQuad.getSecond() == -1) {
            Toast.makeText(getActivity(), "文件下载失败", Toast.LENGTH_SHORT).show();
        }
//        下载进度信息
        if (intQuad.getFirst() == 1) {
            DownPositionInfo info = downloadInfos.get(intQuad.getThird());
            if (info == null) {
                return;
            }
            LevelResourceContentItem item = (LevelResourceContentItem) resourceAdapter.getData().get(info.getTargetPosition());
            if (intQuad.getThird() == item.getId()) {
                int progress = intQuad.getSecond();
                item.setProgress(progress);
                // At 100 the row is marked downloaded and its entry is replaced by one built with
                // false as its third argument, which the startDownload guard reads back through
                // isDowning.
                if (progress == 100) {
                    item.setDown(true);
                    DownPositionInfo newInfo = new DownPositionInfo(info.getParentPosition(), info.getTargetPosition(), false);
                    downloadInfos.put(item.getId(), newInfo);
                }
                // The payload lets the adapter redraw just the progress part of the row.
                resourceAdapter.notifyItemChanged(info.getTargetPosition(), intQuad.getFourth());
            }
        } else if (intQuad.getFirst() == 2) {
            LevelResourceContentItem item = (LevelResourceContentItem) resourceAdapter.getData().get(parentPosition);
            item.setDown(true);
            DownPositionInfo newInfo = new DownPositionInfo(childPosition, parentPosition, false);
            downloadInfos.put(item.getId(), newInfo);
            resourceAdapter.notifyItemChanged(parentPosition, intQuad.getFourth());
        }
    }

    /**
     * Unregisters the subscriber that initViews registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Popup actions: 0 opens the details screen for selectedItem; 1 uses extList as a flag, where
     * "true" clears the cached copy and "false" starts a download, asking for confirmation first
     * when WiFi is not connected. Other values do nothing.
     */
    @Override
    public void onOperationClick(int operation, String extList) {
        switch (operation) {
            case 0:
//                    查看资源详情
                actionDialog.dismiss();
                selectedItem.getExtension().toLowerCase();
                Intent intent = new Intent(getActivity(), ResourceInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("resourceInfo", selectedItem);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1:
                if (extList.equals("true")) {
                    clearCache();
                } else if (extList.equals("false")) {
                    if (!NetworkUtils.isWifiConnected()) {
                        new PromptDialog.Builder(getActivity()).setMessage("当前网络为非WiFi是否下载")
                                .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onClick() {
                                        startDownload();
                                    }
                                })
                                .setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                }).create().show();
                    } else {
                        startDownload();
                    }
                }
                break;
        }
    }

    /**
     * Clears the cached copy only when the file exists and its deletion succeeds; then the
     * database record, the row's downloaded flag and the tracking entry are all dropped together.
     * A toast duration of 0 is LENGTH_SHORT.
     */
    private void clearCache() {
        String path = ResourceManager.getInstance().getPathById(selectedItem.getId());
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                ResourceManager.getInstance().deleteById(selectedItem.getId());
                selectedItem.setDown(false);
                resourceAdapter.notifyItemChanged(parentPosition);
                downloadInfos.remove(selectedItem.getId());
                actionDialog.dismiss();
                Toast.makeText(getActivity(), "缓存清除成功", 0).show();
            }
        }
    }

    /**
     * Hands a download of selectedItem to DownService. A second request for a resource already
     * marked as downloading is refused with a toast.
     */
    private void startDownload() {
        DownPositionInfo info = downloadInfos.get(selectedItem.getId());
        boolean isInDowning = info == null ? false : info.isDowning();
        if (isInDowning) {
            Toast.makeText(getActivity(), "资源下载中", Toast.LENGTH_SHORT).show();
            return;
        }
        String lowerCaseExt = selectedItem.getExtension().toLowerCase();
        String downloadUrl;
        String downloadType;
        // The extension picks the host prefix and the type sent to the service: pictures,
        // documents and unknown types share one host, while video and apk files use the other.
        // Link resources are never downloaded and only close the popup.
        if (lowerCaseExt.matches(".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
            downloadUrl = "http://www.classroom.example" + selectedItem.getResourcePath();
            downloadType = "picture";
        } else if (lowerCaseExt.matches(".*(.mp4|.flv|.avi|.mov|.wmv|.mkv|.vob|.mpg)$")) {
            downloadUrl = "http://app.classroom.example" + selectedItem.getResourcePath();
            downloadType = "video";
        } else if (lowerCaseExt.matches(".*(.txt|.pdf|.doc|.docx|.ppt|.pptx|.xls|.xlsx)$")) {
            downloadUrl = "http://www.classroom.example" + selectedItem.getResourcePath();
            downloadType = "file";
        } else if (lowerCaseExt.matches(".*(url)$")) {
            actionDialog.dismiss();
            return;
        } else if (lowerCaseExt.matches(".*(apk)$")) {
            downloadUrl = "http://app.classroom.example" + selectedItem.getResourcePath();
            downloadType = "file";
        } else {
            downloadUrl = "http://www.classroom.example" + selectedItem.getResourcePath();
            downloadType = "file";
        }
        // The entry is stored before the service starts, so progress events for this id can find
        // the row, and a repeat tap hits the guard above.
        DownPositionInfo newInfo = new DownPositionInfo(childPosition, parentPosition, true);
        downloadInfos.put(selectedItem.getId(), newInfo);
        Intent intent = new Intent(getActivity(), DownService.class);
        DownInfo downInfo = new DownInfo(downloadType, downloadUrl, selectedItem.getClassId(), selectedItem.getId());
        downInfo.setFileName(selectedItem.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("down", downInfo);
        intent.putExtras(bundle);
        getContext().startService(intent);
        actionDialog.dismiss();
    }
}
