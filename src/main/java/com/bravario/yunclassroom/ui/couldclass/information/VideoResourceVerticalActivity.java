/*
 * Plays one class resource video in a vertical player and shows its details in a dialog. init
 * makes the system bars transparent and reads the serialized item from the intent. It then creates
 * the details dialog, and initPlayer picks a local or remote source, starts playback and wires the
 * detail widgets. loadExtendInfo fills in the knowledge-point and study-requirement texts. When
 * AppSession.selectedIndex is 0 the dialog also lists members who have and have not studied the
 * file; when it is 1 and the item is unstudied, seeking is locked and the player callback records
 * the study. EventBus events change playback speed and download state.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.model.SpeedChangeEvent;
import com.bravario.yunclassroom.ui.couldclass.DownService;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.view.ExpandableTextView;
import com.bravario.yunclassroom.view.MediaPlayer.IjkMediaInterface;
import com.bravario.yunclassroom.view.MediaPlayer.ResourceVideoVerticalPlayer;
import com.bravario.yunclassroom.view.SwitchView;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.dialog.VideoDetailDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the shared check listener for the two "more" checkboxes in the details dialog,
 * which it tells apart by view id.
 */
public class VideoResourceVerticalActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ResourceVideoVerticalPlayer player;

    /**
     * The resource being shown, taken from the "resourceInfo" intent extra; every request and
     * label in this screen is derived from it.
     */
    private LevelResourceContentItem resourceItem;
    /**
     * Experience label in the details dialog; it turns green when the item is already studied or a
     * study report succeeds.
     */
    private TextView expView;
    private ExpandableTextView knowledgeText, studyRequireText;
    private CheckBox knowledgeMoreCheck, requireMoreCheck;
    private SwitchView studySwitch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ResourceInfoAdapter resourceAdapter;
    private PromptDialog learnedDialog;
    /**
     * Filled as a side effect of the zip function in loadStudentLists and swapped into the adapter
     * by the study switch.
     */
    List<GeneralMemberStateResponse.DataBean.ListBean> unstudiedList;
    List<GeneralMemberStateResponse.DataBean.ListBean> studiedList;
    /**
     * Holds the details panel rather than a progress indicator; it is shown on the player's detail
     * click, and rootView is its content view where every detail widget is looked up.
     */
    VideoDetailDialog loadingDialog;
    View rootView;
    /**
     * 0 means not downloaded, 1 means the local file exists, and 2 means a download was started;
     * onDownloadClick branches on it and getStudentDownInfo overwrites it from events.
     */
    private int downloadState = 0;
    private String resourcePath;
    /**
     * Media backend handed to Jzvd; it is kept as a field so speed events can reach the running
     * player.
     */
    private IjkMediaInterface speedController;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // On Lollipop and later the translucent flags are cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because setStatusBarColor and
        // setNavigationBarColor only take effect that way; the layout flags let content draw
        // behind the now transparent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_video_resource_vertical);
        // Registered here and unregistered in onDestroy, so speed and download events are received
        // for the activity's whole life.
        EventBus.getDefault().register(this);
        resourceItem = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");

        // Must run before initPlayer, which looks up all detail views inside rootView.
        loadingDialog=new VideoDetailDialog(this);
        rootView = loadingDialog.getContentView();
        initPlayer();
        // Called after initPlayer because its asynchronous result writes into knowledgeText and
        // studyRequireText, which initPlayer assigns.
        loadExtendInfo();

    }

    private void initPlayer() {
        player = (ResourceVideoVerticalPlayer) findViewById(R.id.resource_player);
        speedController  = new IjkMediaInterface();
        // Rotation reported by the media backend is applied to Jzvd's texture view so rotated
        // videos display upright.
        speedController.setRotationListener(new IjkMediaInterface.RotationListener() {
            @Override
            public void onRotationChanged(int rotation) {
                Jzvd.setTextureViewRotation(rotation);
            }
        });
        // The "{0}" placeholder in the thumb path is replaced with "orig" and a host prefix is
        // added; for example, a thumb of "/t/{0}/a.jpg" becomes the host followed by
        // "/t/orig/a.jpg".
        String url = "http://www.classhub.example" + resourceItem.getThumb().replace("{0}", "orig");
        ImageLoader.getInstance().load(VideoResourceVerticalActivity.this, url, player.thumbImageView);
        // A downloaded item plays from its stored path only if that file still exists. If it is
        // marked downloaded but the file is gone, the remote URL is used and downloadState stays
        // 0, so the download button can fetch it again.
        if (resourceItem.isDown()) {
            resourcePath = ResourceManager.getInstance().getPathById(resourceItem
                    .getId());
            if (new File(resourcePath).exists()) {
                downloadState = 1;
            } else {
                resourcePath = "http://app.classhub.example" + resourceItem.getResourcePath();
            }
        } else {
            resourcePath = "http://app.classhub.example" + resourceItem.getResourcePath();
        }
        // The media interface is set before setContent and the simulated start click so this
        // speed-capable backend is the one that plays the video.
        Jzvd.setMediaInterface(speedController);
        player.setContent(resourcePath, resourceItem,0);
        // Same condition as in onPlayerCallback: an unstudied item with selectedIndex 1 cannot be
        // scrubbed, so the study report depends on the player's own callback.
        if (!resourceItem.isStudy() && AppSession.selectedIndex == 1) {
            player.lockSeekBar();
        }
        player.startButton.performClick();
        // Values match Android's ActivityInfo constants for landscape and portrait; onPause sets
        // the same pair again after releasing the player.
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        Jzvd.NORMAL_ORIENTATION = 1;

        player.setVideoEventListener(new ResourceVideoVerticalPlayer.VerticalVideoEventListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onDownloadClick() {
                // Checked in the order 1, 2, 0; any other value set by an event does nothing on
                // click.
                if (downloadState==1){
                    Toast.makeText(VideoResourceVerticalActivity.this, "已下载", Toast.LENGTH_SHORT).show();

                }else if (downloadState==2){
                    Toast.makeText(VideoResourceVerticalActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();

                }
                else if (downloadState == 0) {
                    // Set to 2 before the service starts, so a second tap shows "downloading"
                    // instead of starting another download. In state 0 resourcePath is always the
                    // remote URL, which is what DownInfo passes to DownService.
                    downloadState=2;
                    Intent intent = new Intent(VideoResourceVerticalActivity.this, DownService.class);
                    DownInfo downInfo = new DownInfo("video", resourcePath,
                            resourceItem.getClassId(), resourceItem.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("down", downInfo);
                    intent.putExtras(bundle);
                    startService(intent);
                    Toast.makeText(VideoResourceVerticalActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPlayerCallback() {
                // Only reports when the item was unstudied and selectedIndex is 1; the request
                // sends the file id and the current course id as classroomid.
                if (!resourceItem.isStudy() && AppSession.selectedIndex == 1) {
                    //调用接口保存学习状态
                    Map queryMap = new HashMap<>();
                    queryMap.put("fileid", resourceItem.getId());
                    queryMap.put("classroomid", AppSession.getCourseId());
                    ((ObservableSubscribeProxy) ApiClient.getService().studyResource(queryMap, AppConstants.authorization)
                            .compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            VideoResourceVerticalActivity.this))))
                            .subscribe(new ResponseObserver<GeneralResponse>() {
                                @Override
                                public void onSuccess(GeneralResponse generalResponse) {
                                    super.onSuccess(generalResponse);
                                    // Posts an EmptyMarker so other EventBus subscribers can react
                                    // to the new study state, then recolors the experience label.
                                    EventBus.getDefault().post(new EmptyMarker());
                                    expView.setTextColor(getResources().getColor(R.color.green));
                                    // The confirmation dialog is built once and reused for later
                                    // successes.
                                    if (learnedDialog == null) {
                                        learnedDialog = new PromptDialog.Builder(VideoResourceVerticalActivity.this).hideTitle().setMessage("已学习")
                                                .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                    }
                                                }).create();
                                    }
                                    learnedDialog.show();

                                }

                                @Override
                                public void onFailure(ApiException e) {
                                    Toast.makeText(VideoResourceVerticalActivity.this, "学习状态保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

            @Override
            public void onDetailClick() {
                loadingDialog.show();
            }
        });

        //初始化详情UI

        ((TextView) rootView.findViewById(R.id
                .tv_video_title)).setText(resourceItem.getName()+resourceItem.getExtension());
        ((TextView) rootView.findViewById(R.id
                .tv_video_size)).setText(FileOpenUtils.formatSize(resourceItem.getSize()));
        expView = rootView.findViewById(R.id
                .tv_exp);
        expView.setText(resourceItem.getExp() + "经验");
        if (resourceItem.isStudy()) {
            expView.setTextColor(getResources().getColor(R.color.green));
        }

        TextView publishedText = rootView.findViewById(R.id
                .tv_video_publish_time);
        String time = resourceItem.getBeginTime();
        // A blank begin time is shown in red as "not published"; otherwise TimeUtils formats it.
        if (StringUtils.isBlank(time)) {
            publishedText.setText("未发布");
            publishedText.setTextColor(getResources().getColor(R.color.red));
        } else {
            publishedText.setText(TimeUtils.formatTime(time));

        }


        knowledgeText = rootView.findViewById(R.id.tv_knowledge);
        knowledgeMoreCheck = rootView.findViewById(R.id.cb_knowledge_more);
        knowledgeMoreCheck.setOnCheckedChangeListener(this);

        studyRequireText = rootView.findViewById(R.id.tv_study_require);
        requireMoreCheck = rootView.findViewById(R.id.cb_require_more);
        requireMoreCheck.setOnCheckedChangeListener(this);

        // With selectedIndex 0 the dialog shows a two-tab switch and a list of members. Both lists
        // load together in loadStudentLists, and the plain labels set here are replaced by labels
        // with counts once the load succeeds.
        if (AppSession.selectedIndex == 0) {
            studySwitch = rootView.findViewById(R.id.video_switch_view);
            studySwitch.setVisibility(View.VISIBLE);
            studySwitch.setLabels
                    ("未学习", "已学习");
            studySwitch.setOnSwitchListening(new SwitchView.OnSwitchListener() {
                                                 @Override
                                                 public void onSwitch(int index) {
                                                     // Index 0 selects the unstudied list and index 1 the
                                                     // studied list, matching the label order.
                                                     if (index == 0) {
                                                         resourceAdapter.setNewData
                                                                 (unstudiedList);
                                                     } else if (index == 1) {
                                                         resourceAdapter.setNewData
                                                                 (studiedList);
                                                     }
                                                 }
                                             }
            );
            refreshLayout = rootView.findViewById(R.id.video_refresh);
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView = rootView.findViewById(R.id.video_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            resourceAdapter = new ResourceInfoAdapter(R.layout.item_resource_info);
            recyclerView.setAdapter(resourceAdapter);

            loadStudentLists();//加载学习情况数据
        } else {
            // In the other case no member list is shown, so the scroll flags of the app bar's
            // first child are cleared and the header does not collapse on scroll.
            AppBarLayout appBarLayout = rootView.findViewById(R.id.video_app_bar_layout);

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0)
                    .getLayoutParams();
            params.setScrollFlags(0);
        }
    }

    /**
     * Fetches extra info for this file and course; each text is only replaced when the server
     * value is not blank, so layout defaults remain otherwise.
     */
    private void loadExtendInfo() {
        ApiClient.getService().getFileExtendInfo(resourceItem
                .getId(), AppSession.getCourseId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ExtendInfoResponse>() {
                    @Override
                    public void onSuccess(ExtendInfoResponse extendInfoResponse) {
                        super.onSuccess(extendInfoResponse);

                        String knowledgePoint = extendInfoResponse.getData().getKonwledgePoint();
                        if (!StringUtils.isBlank(knowledgePoint)) {
                            knowledgeText.setText(knowledgePoint);
                        }
                        String studyRequire = extendInfoResponse.getData().getStudyRequirement();
                        if (!StringUtils.isBlank(studyRequire)) {
                            studyRequireText.setText(studyRequire);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    private void loadStudentLists() {
        // zip emits only when both member requests have returned, pairing their results into an
        // int array of record counts while storing both lists in fields. For example, 5 unstudied
        // and 3 studied records yield labels "未学习(5)" and "已学习(3)".
        Observable.zip(fetchUnstudiedMembers(), fetchStudiedMembers(),
                new io.reactivex.functions.BiFunction<GeneralMemberStateResponse, GeneralMemberStateResponse, int[]>() {
                    @Override
                    public int[] apply
                            (GeneralMemberStateResponse unresp, GeneralMemberStateResponse resp)
                            throws Exception {
                        int[] data = new int[2];
                        // Counts come from recordcount, not from the size of the returned list,
                        // which is requested as the first page with page size 14.
                        data[0] = unresp.getData().getRecordcount();
                        unstudiedList = unresp.getData().getList();
                        data[1] = resp.getData().getRecordcount();
                        studiedList = resp.getData().getList();
                        return data;
                    }
                }).compose(RxSchedulers.applySchedulers()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<int[]>() {
                    @Override
                    public void onSuccess(int[] ints) {
                        super.onSuccess(ints);
                        studySwitch.setLabels
                                ("未学习(" + ints[0] + ")",
                                        "已学习(" + ints[1] + ")");
                        // The unstudied list is shown first, matching switch index 0.
                        resourceAdapter.setNewData(unstudiedList);
                    }


                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * 获取未学习的列表
     */
    private Observable<GeneralMemberStateResponse> fetchUnstudiedMembers() {
        // Both member requests use identical parameters and differ only in the service method
        // called.
        Map<String, Integer> queryMap = new HashMap<>();
        queryMap.put("fileid", resourceItem.getId());
        queryMap.put("pageindex", 1);
        queryMap.put("pagesize", 14);
        return ApiClient.getService().getResourceUndoMembers(queryMap,
                AppConstants.authorization);
    }

    /**
     * 获取已学习的列表
     */
    private Observable<GeneralMemberStateResponse> fetchStudiedMembers() {
        Map<String, Integer> queryMap = new HashMap<>();
        queryMap.put("fileid", resourceItem.getId());
        queryMap.put("pageindex", 1);
        queryMap.put("pagesize", 14);
        return ApiClient.getService().getResourceDoneMembers(queryMap,
                AppConstants.authorization);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each checkbox toggles whether its own text may expand; the checked flag is passed
        // straight through.
        switch (compoundButton.getId()) {
            case R.id.cb_knowledge_more:
                knowledgeText.setExpandable(b);
                break;
            case R.id.cb_require_more:
                studyRequireText.setExpandable(b);
                break;
        }
    }

    /**
     * POSTING runs the handler on the poster's thread, synchronously within the post call.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPostSpeed(SpeedChangeEvent event) {
        speedController.setSpeed(event.getSpeed());
        Toast.makeText(this, "正在切换倍速:"+event.getSpeed(), Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStudentDownInfo(IntQuad intQuad) {
        // The download state is replaced by the event's fourth value on the main thread, which is
        // the same thread where onDownloadClick reads it.
        downloadState = intQuad.getFourth();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, for example by
        // leaving fullscreen; only otherwise does the activity handle it.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player stops playback whenever the activity leaves the foreground; the
        // orientation pair is then set back to the values initPlayer uses.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        Jzvd.NORMAL_ORIENTATION = 1;
    }


}
