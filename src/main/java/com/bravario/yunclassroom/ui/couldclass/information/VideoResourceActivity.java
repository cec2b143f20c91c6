/*
 * Shows one video resource. It plays the video through the Jzvd player with an IjkMediaInterface
 * controller, shows its metadata, and fills in the knowledge point and study requirement from a
 * second request. When AppSession.selectedIndex is 0, it also shows a switchable list of members
 * who have and have not studied the file, built by zipping two paged requests. Otherwise it pins
 * the app bar and may report the study as done when the player calls back. The activity registers
 * with EventBus in init and unregisters in onDestroy, so it can take speed changes and download
 * state updates while alive.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;

import cn.jzvd.Jzvd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceInfoAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.BaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.DownInfo;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.ExtendInfoResponse;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.model.SpeedChangeEvent;
import com.bravario.yunclassroom.ui.couldclass.DownService;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.ExpandableTextView;
import com.bravario.yunclassroom.view.MediaPlayer.IjkMediaInterface;
import com.bravario.yunclassroom.view.MediaPlayer.ResourceVideoPlayer;
import com.bravario.yunclassroom.view.SwitchView;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoResourceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set as a side effect inside the zip function of loadMemberStates and read by the switch
     * listener; it stays null until both member requests succeed, so switching earlier hands null
     * to setNewData.
     */
    List<GeneralMemberStateResponse.DataBean.ListBean> unstudiedMembers;

    /**
     * Filled together with unstudiedMembers from the second zipped response; same null rule before
     * the requests finish.
     */
    List<GeneralMemberStateResponse.DataBean.ListBean> studiedMembers;
    /**
     * Read from the intent extra "resourceInfo" in init; every other method reads it, so it must
     * be set before initViews and loadExtendInfo run.
     */
    private LevelResourceContentItem resourceInfo;
    /**
     * Holds the local file path when a downloaded copy exists, otherwise the remote URL; the
     * download click also sends it to DownService as the source.
     */
    private String videoPath;
    // 0: not downloaded, 1: downloaded, 2: downloading
    private int downloadState = 0;
    private ExpandableTextView knowledgeText;
    private ExpandableTextView studyRequireText;
    private TextView expText;
    private SwitchView studySwitchView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ResourceInfoAdapter resourceAdapter;
    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_resource);
        // Registration must happen before any SpeedChangeEvent or IntQuad can be delivered;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // getExtras() must be non-null and carry this key, or resourceInfo ends up null and
        // initViews fails on its first use.
        resourceInfo = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");
        initViews();
        // Runs after initViews because its onNext writes into knowledgeText and studyRequireText,
        // which initViews looks up.
        loadExtendInfo();
    }

    /**
     * Kept as a field so onMessageEventPostSpeed can change the speed on the same instance that
     * initViews installs with Jzvd.setMediaInterface.
     */
    private IjkMediaInterface playbackController;
    private ResourceVideoPlayer videoPlayer;
    private void initViews() {
        videoPlayer = (ResourceVideoPlayer) findViewById(R.id.resource_player);
        playbackController = new IjkMediaInterface();
        // The controller reports the rotation in degrees and the listener hands it straight to
        // Jzvd's static texture rotation.
        playbackController.setRotationListener(new IjkMediaInterface.RotationListener() {
            @Override
            public void onRotationChanged(int rotatedDegree) {
                Jzvd.setTextureViewRotation(rotatedDegree);
            }
        });

        String thumbPath = "http://www.classroom.example" + resourceInfo.getThumb().replace("{0}", "orig");
        ImageLoader.getInstance().displayImage(this, thumbPath, videoPlayer.thumbImageView);

        // A resource flagged as downloaded plays from the local path in ResourceManager when that
        // file exists. downloadState becomes 1 only if that file still exists; otherwise it stays
        // 0, the remote URL is used and the download button stays active.
        if (resourceInfo.isDown()) {
            // The id is widened to long for the ResourceManager lookup; the stored path is trusted
            // only after the existence check below.
            videoPath = ResourceManager.getInstance().getPathById((long)resourceInfo.getId());
            if (new File(videoPath).exists()) {
                downloadState = 1;
            } else {
                // The local file is gone, so playback falls back to the remote copy and
                // downloadState stays 0.
                videoPath = "http://app.classroom.example" + resourceInfo.getResourcePath();
            }
        } else {
            videoPath = "http://app.classroom.example" + resourceInfo.getResourcePath();
        }

        // The media interface is global to Jzvd and is set before setUp so that this player uses
        // it.
        Jzvd.setMediaInterface(playbackController);
        videoPlayer.setUp(videoPath, resourceInfo.getName(), 0);

        // The seek bar is locked under the same condition that gates the study report in
        // onPlayerCallback.
        if (!resourceInfo.isStudy() && AppSession.selectedIndex == 1) {
            videoPlayer.lockSeekBar();
        }

        // Simulates a tap on the start button so playback begins as soon as the screen opens.
        videoPlayer.startButton.performClick();
        // These static orientation values are set again in onPause, so they are restored after
        // leaving the screen.
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        Jzvd.NORMAL_ORIENTATION = 1;

        videoPlayer.setVideoEventListener(new ResourceVideoPlayer.VideoEventListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onDownloadClick() {
                // downloadState chooses the reply: 1 and 2 only toast, and 0 starts a download.
                if (downloadState == 1) {
                    Toast.makeText(VideoResourceActivity.this, "已下载", Toast.LENGTH_SHORT).show();
                } else if (downloadState == 2) {
                    Toast.makeText(VideoResourceActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();
                } else if (downloadState == 0) {
                    // Set to 2 before the service starts, so repeated taps only toast; later
                    // IntQuad events overwrite this value.
                    downloadState = 2;
                    Intent down = new Intent(VideoResourceActivity.this, DownService.class);
                    // In state 0 as set up by initViews, videoPath is the remote URL, so the
                    // service receives the download source and both ids.
                    DownInfo downInfo = new DownInfo("video", videoPath, resourceInfo.getClassId(), resourceInfo.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("down", downInfo);
                    down.putExtras(bundle);
                    startService(down);

                    Toast.makeText(VideoResourceActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onPlayerCallback() {
                // Reports the study only when the resource is not yet studied and selectedIndex is
                // 1; any other state makes the callback do nothing.
                if (!resourceInfo.isStudy() && AppSession.selectedIndex == 1) {
                    Map params = new HashMap<>();
                    params.put("fileid", resourceInfo.getId());
                    params.put("classroomid", AppSession.getCourseId());
                    ((ObservableSubscribeProxy) ApiClient.getService().studyResource(params, AppConstants.authorization)
                            .compose(RxSchedulers.applySchedulers())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VideoResourceActivity.this))))
                            .subscribe(new ResponseObserver<GeneralResponse>() {
                                @Override
                                public void onNext(GeneralResponse value) {
                                    super.onNext(value);
                                    // Posts an EmptyMarker for other subscribers, then turns the
                                    // experience text green, just as initViews does for a studied
                                    // resource.
                                    EventBus.getDefault().post(new EmptyMarker());
                                    expText.setTextColor(getResources().getColor(R.color.green));
                                    // The dialog is built lazily on the first success and reused
                                    // after that; its positive button only closes it.
                                    if (studyDialog == null) {
                                        studyDialog = new PromptDialog.Builder(VideoResourceActivity.this)
                                                .hideTitle()
                                                .setMessage("已学习").setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                    }
                                                }).create();
                                    }
                                    studyDialog.show();
                                }

                                @Override
                                public void onFailure(ApiException d) {
                                    // On failure only a toast appears; the experience colour and
                                    // the study flag stay unchanged.
                                    Toast.makeText(VideoResourceActivity.this, "学习状态保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        ((TextView) findViewById(R.id.tv_video_title)).setText(resourceInfo.getName() + resourceInfo.getExtension());
        ((TextView) findViewById(R.id.tv_video_size)).setText(FileOpenUtils.formatSize(resourceInfo.getSize()));
        expText = findViewById(R.id.tv_exp);
        // The experience value is shown with a "经验" suffix.
        expText.setText(resourceInfo.getExp() + "经验");
        if (resourceInfo.isStudy()) {
            expText.setTextColor(getResources().getColor(R.color.green));
        }
        TextView publishTimeText = findViewById(R.id.tv_video_publish_time);
        String beginTime = resourceInfo.getBeginTime();
            // An empty or missing begin time shows "未发布" in red; otherwise the time goes through
            // TimeUtils.formatTime.
            if (StringUtils.isEmpty(beginTime)) {
                publishTimeText.setText("未发布");
                publishTimeText.setTextColor(getResources().getColor(R.color.red));
            } else {
                publishTimeText.setText(TimeUtils.formatTime(beginTime));
            }

        knowledgeText = findViewById(R.id.tv_knowledge);
        knowledgeMoreCheckBox = (CheckBox) findViewById(R.id.cb_knowledge_more);
        // Both "more" checkboxes share this activity's onCheckedChanged, which tells them apart by
        // view id.
        knowledgeMoreCheckBox.setOnCheckedChangeListener(this);

        studyRequireText = findViewById(R.id.tv_study_require);
        requireMoreCheckBox = (CheckBox) findViewById(R.id.cb_require_more);
        requireMoreCheckBox.setOnCheckedChangeListener(this);
        // The member list views are looked up and set up only in this branch; in the other branch
        // studySwitchView and resourceAdapter stay null.
        if (AppSession.selectedIndex == 0) {
            studySwitchView = (SwitchView) findViewById(R.id.video_switch_view);
            studySwitchView.setVisibility(View.VISIBLE);
            studySwitchView.setLabels("未学习","已学习");
            studySwitchView.setOnSwitchListening(new SwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(int selectPosition) {
                    // Position 0 shows unstudiedMembers and position 1 shows studiedMembers; other
                    // positions are ignored.
                    switch (selectPosition) {
                        case 0:
                            resourceAdapter.setNewData(unstudiedMembers);
                            break;
                        case 1:
                            resourceAdapter.setNewData(studiedMembers);
                            break;
                        default:
                            break;
                    }
                }
            });
            refreshLayout = (SmartRefreshLayout) findViewById(R.id.video_refresh);
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView = (RecyclerView) findViewById(R.id.video_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            resourceAdapter = new ResourceInfoAdapter(R.layout.item_resource_info);
            recyclerView.setAdapter(resourceAdapter);

            // Called only here because its onNext uses studySwitchView and resourceAdapter, which
            // exist only in this branch.
            loadMemberStates();
        } else {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.video_app_bar_layout);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            // Clearing the scroll flags keeps the app bar's first child from scrolling away when
            // there is no member list below it.
            params.setScrollFlags(0);
        }

    }

    private void loadExtendInfo() {
        // Failures are ignored, so on error both texts keep whatever the layout set.
        ApiClient.getService().getFileExtendInfo(resourceInfo.getId(), AppSession.getCourseId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ExtendInfoResponse>() {
                    @Override
                    public void onNext(ExtendInfoResponse value) {
                        super.onNext(value);
                        // Each field is applied only when non-empty, so a blank value does not
                        // wipe the existing text.
                        String knowledgePoint = value.getData().getKonwledgePoint();
                        if (!StringUtils.isEmpty(knowledgePoint)) {
                            knowledgeText.setText(knowledgePoint);
                        }
                        String studyRequirement = value.getData().getStudyRequirement();
                        if (!StringUtils.isEmpty(studyRequirement)) {
                            studyRequireText.setText(studyRequirement);
                        }
                    }

                    @Override
                    public void onFailure(ApiException d) {

                    }
                });
    }

    private void loadMemberStates() {
        // zip pairs the first item of each request, so the result arrives only when both succeed;
        // if either fails, onNext never runs and both lists stay null.
        Observable.zip(buildUnstudiedRequest(), buildStudiedRequest(), new io.reactivex.functions.BiFunction<GeneralMemberStateResponse, GeneralMemberStateResponse, int[]>() {
            @Override
            public int[] apply(GeneralMemberStateResponse f, GeneralMemberStateResponse s) throws Exception {
                // Index 0 holds the unstudied record count and index 1 the studied one; for
                // example, counts 3 and 5 give labels "未学习(3)" and "已学习(5)".
                int[] memberCounts = new int[2];
                memberCounts[0] = f.getData().getRecordcount();
                // Each list holds only the first page that was fetched, while the record counts
                // are totals, so a label can show more members than the list does.
                unstudiedMembers = f.getData().getList();
                memberCounts[1] = s.getData().getRecordcount();
                studiedMembers = s.getData().getList();
                return memberCounts;
            }
        })
                .compose(RxSchedulers.applySchedulers())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new ResponseObserver<int[]>() {
            @Override
            public void onNext(int[] value) {
                super.onNext(value);
                studySwitchView.setLabels("未学习(" + value[0] + ")", "已学习(" + value[1] + ")");
                // The unstudied list is shown first, matching the left label.
                resourceAdapter.setNewData(unstudiedMembers);
            }

            @Override
            public void onFailure(ApiException d) {

            }
        });
    }

    /**
     * Asks for page 1 with 14 entries of the members who have not studied the file.
     */
    private Observable<GeneralMemberStateResponse> buildUnstudiedRequest() {
        Map<String, Integer> params = new HashMap<>();
        params.put("fileid", resourceInfo.getId());
        params.put("pageindex", 1);
        params.put("pagesize", 14);

        return ApiClient.getService().getResourceUndoMembers(params, AppConstants.authorization);

    }

    /**
     * Uses the same paging parameters as buildUnstudiedRequest, but calls the endpoint for members
     * who have studied the file.
     */
    private Observable<GeneralMemberStateResponse> buildStudiedRequest() {
        Map<String, Integer> params = new HashMap<>();
        params.put("fileid", resourceInfo.getId());
        params.put("pageindex", 1);
        params.put("pagesize", 14);
        return ApiClient.getService().getResourceDoneMembers(params, AppConstants.authorization);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in init; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private CheckBox knowledgeMoreCheckBox;
    private CheckBox requireMoreCheckBox;

    private PromptDialog studyDialog;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_knowledge_more:
                // Checking a box makes its ExpandableTextView expandable and unchecking undoes it.
                knowledgeText.setExpandable(isChecked);
                break;
            case R.id.cb_require_more:
                studyRequireText.setExpandable(isChecked);
                break;
            default:
                break;
        }
    }



    /**
     * POSTING runs the handler on the poster's thread, so the Toast here relies on the event being
     * posted from a thread that can show one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPostSpeed(SpeedChangeEvent event) {
        // Applies the new speed to the controller installed in initViews, then shows the new value
        // in a toast.
        playbackController.setSpeed(event.getSpeed());
        Toast.makeText(this, "正在切换倍速:" + event.getSpeed(), Toast.LENGTH_LONG).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStudentDownInfo(IntQuad intQuad) {
        // The fourth value of any IntQuad event replaces downloadState; no resource id is checked,
        // so every such event updates this screen.
        downloadState = intQuad.getFourth();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases every Jzvd video, so playback does not resume by itself when the screen
        // comes back.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        Jzvd.NORMAL_ORIENTATION = 1;

    }
}
