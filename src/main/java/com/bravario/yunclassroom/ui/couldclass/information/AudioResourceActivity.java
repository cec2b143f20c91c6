/*
 * Plays one classroom audio resource through a presenter and shows its details, its progress and,
 * depending on AppSession.selectedIndex, either a studied/unstudied member list or locked skip
 * controls. init reads the resource from the intent, picks a local or remote URL, creates the
 * presenter and wires the views. Playback starts once the surface exists, and the presenter
 * reports back through the view callbacks. playState gates the playback controls. A shared Timer
 * runs ProgressTask every 300 ms to move the 0–100 seek bar, and seeks, pauses and speed changes
 * move playState so those ticks are skipped. downloadState gates the download button and is also
 * set by EventBus IntQuad events.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceInfoAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.entity.DownInfo;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.ui.couldclass.DownService;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.ExpandableTextView;
import com.bravario.yunclassroom.view.SwitchView;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.popup.SpeedMenuPopup;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jaygoo.widget.wlv.WaveLineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音
 */

public class AudioResourceActivity extends TopBarBaseActivity
        implements SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AudioResourceContract.AudioResourceView, SpeedMenuPopup.OnSpeedSelectedListener {

    /**
     * Values for playState; the seek bar and the skip buttons act only in STATE_PLAYING, and the
     * play button handles the playing, paused and completed states.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_SEEKING = 4;
    public static final int STATE_ERROR = 5;
    /**
     * Static, so every instance of this screen shares it; startProgressTimer replaces it each time
     * because a cancelled java.util.Timer cannot schedule again.
     */
    private static Timer progressTimer;
    /**
     * -1 means playback was never started; surfaceCreated checks for it before the first playAudio
     * and onResume leaves it alone.
     */
    public int playState = -1;
    private LevelResourceContentItem resourceItem;
    private AudioResourcePresenter presenter;
    private ProgressTask progressTask;
    private SurfaceHolder surfaceHolder;
    private WaveLineView waveLineView;
    private ProgressBar loadingBar;
    private SeekBar seekBar;
    private TextView startTimeText, endTimeText,speedText;
    private ImageView speedIcon,forwardIcon,backIcon,playStopIcon,downloadIcon;
    private SpeedMenuPopup speedPopup;
    private SwitchView studySwitch;
    private TextView expText;
    private ExpandableTextView knowledgeText, requireText;
    private CheckBox knowledgeMoreBox, requireMoreBox;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PromptDialog studyDialog;
    private ResourceInfoAdapter infoAdapter;
    private String audioUrl;
    /**
     * 0 means not downloaded, 1 means the local file exists and 2 means a download was started;
     * onClick picks its toast or action from these three values.
     */
    private int downloadState;
    /**
     * Position that onPlayStarted seeks to. onSpeedSelected sets it before restarting playback,
     * and completion resets it to 0 so a replay begins at the start.
     */
    private long lastPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_resource;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("语音详情");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        // The launching intent must carry the item as the "resourceInfo" serializable extra; the
        // URL choice and every view below read from it.
        resourceItem = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");
        // A downloaded item plays from its local path when that file exists, and downloadState
        // becomes 1; otherwise it streams remotely, stays 0 and the download button stays active.
        if (resourceItem.isDown()){
            audioUrl = ResourceManager.getInstance().getPathById (resourceItem.getId ());
            File file = new File(audioUrl);
            if (file.exists()){
                downloadState = 1;
            } else {
                audioUrl = "http://app.example" + resourceItem.getResourcePath();
            }
        }else {
            audioUrl = "http://app.example" + resourceItem.getResourcePath();
        }
        refresh();
        initViews();
    }

    @Override
    public void refresh() {
        // init calls this before initViews, so presenter exists before the surface callback that
        // starts playback can fire.
        presenter = new AudioResourcePresenter(this);
        getLifecycle().addObserver(presenter);
    }

    private void initViews() {
        SurfaceView surfaceView = findViewById(R.id.audio_surface_container);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        waveLineView = findViewById(R.id.waveLineView);
        loadingBar = findViewById(R.id.audio_loading);
        seekBar = findViewById(R.id.audio_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress ticks while the thumb is dragged, so the timer does not move
                // it under the finger.
                updateBaseUrl();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startProgressTimer();
                // Converts the 0–100 thumb value to a position in duration units: at 40 with a
                // duration of 200000 the seek goes to 80000.
                presenter.seekToPosition(seekBar.getProgress() * presenter.getDuration() / 100);
            }
        });
        startTimeText = findViewById(R.id.tv_audio_start_time);
        endTimeText = findViewById(R.id.tv_audio_end_time);
        speedText = findViewById(R.id.tv_audio_speed);
        speedText.setOnClickListener(this);
        backIcon = findViewById(R.id.iv_back_15_second);
        backIcon.setOnClickListener(this);
        forwardIcon = findViewById(R.id.iv_into_15_second);
        forwardIcon.setOnClickListener(this);
        playStopIcon = findViewById(R.id.iv_audio_play_and_stop);
        playStopIcon.setOnClickListener(this);
        downloadIcon = findViewById(R.id.iv_audio_down);
        downloadIcon.setOnClickListener(this);
        speedPopup = new SpeedMenuPopup(this);
        speedPopup.setOnSpeedSelectedListener(this);

        TextView foldText = findViewById(R.id.tv_audio_title);
        foldText.setText(resourceItem.getName()+resourceItem.getExtension());
        TextView sizeText = findViewById(R.id.tv_audio_size);
        sizeText.setText(FileOpenUtils.formatSize(resourceItem.getSize()));
        expText = findViewById(R.id.tv_audio_exp);
        expText.setText(resourceItem.getExp()+"经验");
        if (resourceItem.isStudy()){
            expText.setTextColor(getResources().getColor(R.color.green));
        }
        TextView timeText = findViewById(R.id.tv_audio_publish_time);
        String publishTime = resourceItem.getBeginTime();
        // A blank begin time marks the resource as unpublished and is shown in red instead of a
        // formatted time.
        if (StringUtils.isBlank(publishTime)){
            timeText.setText("未发布");
            timeText.setTextColor(getResources().getColor(R.color.red));
        }else {
            timeText.setText(TimeUtils.formatTime(publishTime));
        }

        knowledgeText = findViewById(R.id.tv_knowledge);
        knowledgeMoreBox = findViewById(R.id.cb_knowledge_more);
        knowledgeMoreBox.setOnCheckedChangeListener(this);
        requireText = findViewById(R.id.tv_study_require);
        requireMoreBox = findViewById(R.id.cb_require_more);
        requireMoreBox.setOnCheckedChangeListener(this);

        // With selectedIndex 0 the member list and its unstudied/studied switch are shown.
        // studySwitch, refreshLayout, recyclerView and infoAdapter are only assigned here, and
        // showStudyStats and onSwitch use them.
        if (AppSession.selectedIndex == 0){
            studySwitch = findViewById(R.id.audio_switch_view);
            studySwitch.setVisibility(View.VISIBLE);
            studySwitch.setLabels("未学习","已学习");
            studySwitch.setOnSwitchListening(new SwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(int tag) {
                    // Tag 0 loads the presenter's unstudied list and tag 1 the studied list; any
                    // other tag changes nothing.
                    if (tag == 0){
                        infoAdapter.setNewData(presenter.getUnstudiedList());
                    }else if (tag == 1){
                        infoAdapter.setNewData(presenter.getStudiedList());
                    }
                }
            });
            refreshLayout = findViewById(R.id.audio_refresh);
            refreshLayout.setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.audio_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            infoAdapter = new ResourceInfoAdapter(R.layout.item_resource_info);
            recyclerView.setAdapter(infoAdapter);
        }else {
            // In the other mode the collapsing header is pinned by clearing its scroll flags.
            AppBarLayout appBarLayout = findViewById(R.id.audio_app_bar_layout);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);

            // For an item not yet studied, the forward skip and the seek bar are greyed and
            // disabled, leaving back skips and normal play, until onStudyMarked enables them
            // again.
            if (!resourceItem.isStudy()){
                forwardIcon.setImageResource(R.mipmap.audio_forward_gray);
                forwardIcon.setClickable(false);
                forwardIcon.setEnabled(false);
                seekBar.setThumb(getResources().getDrawable(R.drawable.resource_audio_seek_thumb_normal_gray));
                seekBar.setClickable(false);
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Stops the progress ticks by cancelling the shared timer and the current task; both may still
     * be null before the first start.
     */
    public void updateBaseUrl() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    public void startProgressTimer() {
        // Cancelling any earlier timer first keeps a single ProgressTask ticking. The first tick
        // runs at once, then one every 300 ms.
        updateBaseUrl();
        progressTimer = new Timer();
        progressTask = new ProgressTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void release() {
    }

    @Override
    public void onPlayStarted() {
        playState = STATE_PLAYING;
        // Resumes at lastPosition: 0 on a first play, or the saved position when a speed change
        // restarted playback.
        presenter.seekToPosition(lastPosition);
        String totalTime = TimeUtils.formatDuration(presenter.getDuration());
        endTimeText.setText(totalTime);
        startProgressTimer();
        loadingBar.setVisibility(View.INVISIBLE);
        waveLineView.setVisibility(View.VISIBLE);
        waveLineView.startAnim();
        playStopIcon.setImageResource(R.mipmap.audio_stop);
    }

    @Override
    public void onBufferUpdate(int percent) {
        // The reported percent is already on the seek bar's 0–100 scale.
        int percentage = percent;
        seekBar.setSecondaryProgress(percentage);
    }

    @Override
    public void onSeekComplete() {
        // Leaves STATE_SEEKING and makes both skip icons clickable again after onClick blocked
        // them. The bar is set from the real position, e.g. 30000 of 120000 gives 25, and a zero
        // duration is divided as 1 to avoid division by zero.
        playState = STATE_PLAYING;
        loadingBar.setVisibility(View.INVISIBLE);
        forwardIcon.setClickable(true);
        backIcon.setClickable(true);
        long currentPosition = presenter.getCurrentPosition();
        long totalDuration = presenter.getDuration();
        int position = (int) (100 * currentPosition / (totalDuration == 0 ? 1 : totalDuration));
        seekBar.setProgress(position);
    }

    @Override
    public void onPlayCompleted() {
        // Stops the ticks and forces the bar to full; lastPosition goes back to 0 so the next
        // onPlayStarted begins at the start.
        updateBaseUrl();
        playState = STATE_COMPLETED;
        lastPosition = 0;
        seekBar.setProgress(100);
        waveLineView.stopAnim();
        playStopIcon.setImageResource(R.mipmap.audio_player);
        // Reaching the end records study, but only for an item not yet studied and only when
        // selectedIndex is 1.
        if (!resourceItem.isStudy()&& AppSession.selectedIndex == 1){
            presenter.recordStudy(resourceItem.getId());
        }
    }

    @Override
    public void onPlayError(int what, int extra) {
        // In the error state the play button and the speed menu do nothing; here only the ticks
        // are stopped.
        playState = STATE_ERROR;
        updateBaseUrl();
    }

    @Override
    public void showStudyStats(int[] stats, List<GeneralMemberStateResponse.DataBean.ListBean> list) {
        // stats[0] is shown as the unstudied count and stats[1] as the studied count; this needs
        // the views built in the selectedIndex 0 branch.
        studySwitch.setLabels("未学习("+ stats[0] + ")","已学习("+ stats[1] +")");
        infoAdapter.setNewData(list);
    }

    @Override
    public void showKnowledge(String knowledge) {
        knowledgeText.setText(knowledge);
    }

    @Override
    public void showRequirement(String requirement) {
        requireText.setText(requirement);
    }

    @Override
    public void onStudyMarked() {
        // Posts an EmptyMarker on the default EventBus, turns the experience label green and lifts
        // the forward and seek locks set in initViews.
        EventBus.getDefault().post(new EmptyMarker());
        expText.setTextColor(getResources().getColor(R.color.green));
        // The dialog is built on the first call and reused after that.
        if (studyDialog == null) {
            studyDialog = new PromptDialog.Builder(this)
                    .hideTitle()
                    .setMessage("已学习")
                    .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {

                        @Override
                        public void onClick() {

                        }
                    })
                    .create();
        }
        studyDialog.show();
        forwardIcon.setImageResource(R.mipmap.audio_forward);
        forwardIcon.setClickable(true);
        forwardIcon.setEnabled(true);
        seekBar.setThumb(getResources().getDrawable(R.drawable.resource_audio_seek_thumb_normal));
        seekBar.setClickable(true);
        seekBar.setEnabled(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Only the first surface creation starts playback; any later surfaceCreated with a state
        // already set does not restart it.
        if (playState == -1) {
            presenter.playAudio(audioUrl, surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_audio_speed:
                speedPopup.showPopupWindow(speedText);
                break;
            case R.id.iv_back_15_second:
                // The position comes from the seek bar's percent, so it is only accurate to 1% of
                // the duration. Progress 10 of 120000 gives 12000, minus 15000 is -3000, which is
                // clamped to 0. STATE_SEEKING halts the ticks, and the icon stays unclickable
                // until onSeekComplete.
                if (playState == STATE_PLAYING) {
                    long duration = presenter.getDuration();
                    long time = seekBar.getProgress() * duration / 100;
                    time -= 15 * 1000;
                    playState = STATE_SEEKING;
                    loadingBar.setVisibility(View.VISIBLE);
                    backIcon.setClickable(false);
                    if (time <= 0) {
                        time = 0;
                    }
                    presenter.seekToPosition(time);
                }
                break;
            case R.id.iv_audio_play_and_stop:
                // Playing turns to paused and paused back to playing; the wave, the timer and the
                // icon follow the new state.
                if (playState == STATE_PLAYING) {
                    presenter.resumePlayback();
                    waveLineView.onPause();
                    playState = STATE_PAUSED;
                    updateBaseUrl();
                    playStopIcon.setImageResource(R.mipmap.audio_player);
                } else if (playState == STATE_PAUSED) {
                    presenter.pausePlayback();
                    waveLineView.onResume();
                    playState = STATE_PLAYING;
                    startProgressTimer();
                    playStopIcon.setImageResource(R.mipmap.audio_stop);
                } else if (playState == STATE_COMPLETED) {
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    loadingBar.setVisibility(View.VISIBLE);
                    presenter.stopPlayback();
                    LogUtil.d("-------------complete");
                    presenter.playAudio(audioUrl, surfaceHolder);
                } else if (playState == STATE_ERROR) {

                }
                break;
            case R.id.iv_into_15_second:
                if (playState == STATE_PLAYING) {
                    long duration = presenter.getDuration();
                    // Uses the same percent-based position as the back skip. A target at or past
                    // the duration is ignored: progress 95 of 120000 gives 129000, so nothing
                    // happens.
                    long time = seekBar.getProgress() * duration / 100;
                    time += 15 * 1000;
                    if (time < duration) {
                        playState = STATE_SEEKING;
                        loadingBar.setVisibility(View.VISIBLE);
                        forwardIcon.setClickable(false);
                        presenter.seekToPosition(time);
                    }
                }
                break;
            case R.id.iv_audio_down:
                if (downloadState == 1) {
                    Toast.makeText(this, "已下载", Toast.LENGTH_SHORT).show();
                } else if (downloadState == 2) {
                    Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();
                } else if (downloadState == 0) {
                    // Set to in progress before the service starts, so repeated taps only show the
                    // toast. This branch runs only with downloadState 0, where audioUrl is the
                    // remote URL.
                    downloadState = 2;
                    Intent intent = new Intent(this, DownService.class);
                    DownInfo downInfo = new DownInfo("video", audioUrl, resourceItem.getClassId(), resourceItem.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("down", downInfo);
                    intent.putExtras(bundle);
                    startService(intent);
                    Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSpeedSelected(float speed) {
        // Changing speed restarts playback: the current position is saved, the speed set and
        // playAudio called again, and onPlayStarted then seeks back to that position. The label
        // shows the raw float, e.g. 1.5X.
        if (playState != STATE_ERROR) {
            lastPosition = presenter.getCurrentPosition();
            loadingBar.setVisibility(View.VISIBLE);
            presenter.setSpeed(speed);
            waveLineView.stopAnim();
            presenter.playAudio(audioUrl, surfaceHolder);
            LogUtil.d("-------------onSpeed");
            speedText.setText(speed + "X");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_knowledge_more:
                knowledgeText.setExpandable(isChecked);
                break;
            case R.id.cb_require_more:
                requireText.setExpandable(isChecked);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStudentDownInfo(IntQuad intQuad) {
        // Any IntQuad posted on the main thread overwrites downloadState with its fourth value,
        // which onClick reads as 0, 1 or 2.
        downloadState = intQuad.getFourth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while playing moves to paused. The timer keeps running, but
        // ProgressTask does nothing outside STATE_PLAYING.
        if (playState == STATE_PLAYING) {
            playState = STATE_PAUSED;
            presenter.resumePlayback();
            waveLineView.stopAnim();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the paused state resumes playback here; on the first resume after init playState is
        // still -1, so nothing starts.
        if (playState == STATE_PAUSED) {
            presenter.pausePlayback();
            waveLineView.startAnim();
            playState = STATE_PLAYING;
            startProgressTimer();
            playStopIcon.setImageResource(R.mipmap.audio_stop);
        }
        // These presenter calls run on every resume, the first one included.
        presenter.seekToProgress(resourceItem.getId());
        if (AppSession.selectedIndex == 0){
            presenter.markStudyState(resourceItem.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopPlayback();
        waveLineView.release();
        // Only this screen's task is cancelled; the shared timer may serve another instance.
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.purge();
        }
    }

    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread. There it moves
     * the bar and the elapsed-time text only in STATE_PLAYING, with the same zero-duration guard
     * as onSeekComplete.
     */
    public class ProgressTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playState == STATE_PLAYING) {
                        long currentPosition = presenter.getCurrentPosition();
                        long totalDuration = presenter.getDuration();
                        int position = (int) (100 * currentPosition / (totalDuration == 0 ? 1 : totalDuration));
                        String startTime = TimeUtils.formatDuration(currentPosition);
                        startTimeText.setText(startTime);
                        seekBar.setProgress(position);
                    }
                }
            });
        }
    }
}
