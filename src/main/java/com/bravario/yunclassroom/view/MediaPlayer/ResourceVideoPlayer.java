package com.bravario.yunclassroom.view.MediaPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdMgr;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.model.SpeedChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A JzvdStd player with its own start/stop, download and speed controls, and a lockable SeekBar.
 */
public class ResourceVideoPlayer extends JzvdStd {

    public VideoEventListener eventListener;
    private ImageView startEndView;
    private ImageView downloadView;
    private SeekBar progressSeekBar;
    float speed = 1.0f;
    private TextView speedView;
    private boolean paused = false; // 是否暂停
    private boolean seekBarLocked = false; // seekBar是否被锁定为不可拖动

    // 由changeUrl(String, String, long)置为true，onStatePlaying()中据此恢复初始界面
    private boolean pendingReset = false;

    public ResourceVideoPlayer(Context context) {
        super(context);
    }

    public ResourceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    public void init(Context context) {
        // widthRatio and heightRatio are assigned before super.init(context), so they already hold 16 and 9 while the
        // base initialisation runs.
        widthRatio = 16;
        heightRatio = 9;
        super.init(context);
        // These ids must exist in resource_video_player_layout. findViewById returns null for a
        // missing id, and the setOnClickListener calls below would then throw.
        startEndView = (ImageView) findViewById(R.id.iv_video_start_end);
        startEndView.setOnClickListener(this);
        downloadView = (ImageView) findViewById(R.id.iv_resource_down);
        downloadView.setOnClickListener(this);
        progressSeekBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        speedView = (TextView) findViewById(R.id.video_speed);
        speedView.setOnClickListener(this);
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        
        if(currentScreen == 2){ // 全屏
            titleTextView.setVisibility(VISIBLE);
            fullscreenButton.setImageResource(R.mipmap.suofang);
        } else {
            titleTextView.setVisibility(INVISIBLE);
            fullscreenButton.setImageResource(R.mipmap.fangda);
        }
        backButton.setVisibility(VISIBLE);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.resource_video_player_layout;
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        // This runs once per changeUrl(String, String, long) call. The flag is cleared after the reset, so
        // later onStatePlaying() calls do only the base work.
        if (pendingReset) {
            cancelProgressTimer();
            setAllControlsVisiblity(0, 0, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, VISIBLE, View.INVISIBLE);
            startEndView.setVisibility(VISIBLE);
            pendingReset = false;
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        // After the base handling, the listener of the object from JzvdMgr.getFirstFloor() is notified, not
        // necessarily this player's own. That object must be a ResourceVideoPlayer or the cast
        // throws.
        super.onStateAutoComplete();
        ((ResourceVideoPlayer) JzvdMgr.getFirstFloor()).getVideoEventListener().onPlayerCallback();
    }

    public VideoEventListener getVideoEventListener() {
        return eventListener;
    }

    /**
     * 视频事件监听
     */
    public void setVideoEventListener(VideoEventListener listener) {
        this.eventListener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Back is forwarded only when currentScreen is not 2. Otherwise only super.onClick(v) acts on it.
        if (i == R.id.back) {
            if (currentScreen != 2) {
                if (eventListener != null) {
                    eventListener.onBackClick();
                }
            }
        } else if (i == R.id.iv_video_start_end) {//开始结束按钮调用了startButton.performClick（）
            // paused only flips on taps of this button and picks the icon. A tap that sets it
            // shows the play icon.
            if (paused) {
                startEndView.setImageResource(R.drawable.jz_click_pause_selector);
                paused = false;
            } else {
                startEndView.setImageResource(R.drawable.jz_click_play_selector);
                paused = true;
            }
            startButton.performClick();
        } else if (i == R.id.iv_resource_down) {//下载按钮
            if (eventListener != null) {
                eventListener.onDownloadClick();
            }
        } else if(i == R.id.video_speed) {
            // Speed cycles 1.0 → 1.25 → 1.5 → 2 → 1.0. The label shows the new value, e.g. from
            // 1.5 it reads "2.0X".
            speedView.setText(getNextSpeed(speed) + "X");
            speed = getNextSpeed(speed);
            EventBus.getDefault().post(new SpeedChangeEvent(speed));
            changeUrl(0, getCurrentPositionWhenPlaying());
        }
    }

    @Override
    public void changeUrl(String url, String title, long skipToPosition) {
        // The flag is set before delegating, so it is already true for any onStatePlaying() the base call leads
        // to.
        pendingReset = true;
        super.changeUrl(url, title, skipToPosition);
    }

    /**
     * Any value other than 1.0, 1.25, 1.5 or 2 is returned unchanged, e.g. 0.75f stays 0.75f.
     * Exact == works here because these four floats are exactly representable.
     */
    public static float getNextSpeed(float speed) {
        if (speed == 1.0f) {
            speed = 1.25f;
        } else if (speed == 1.25f) {
            speed = 1.5f;
        } else if (speed == 1.5f) {
            speed = 2f;
        } else if (speed == 2f) {
            speed = 1.0f;
        }
        return speed;
    }

    /**
     * Each of changeUiToNormal() to changeUiToComplete() runs the base version first, so the visibility set afterwards wins. startButton is
     * hidden in all but changeUiToComplete(), and speedView is shown only in changeUiToPlayingShow() and changeUiToPlayingClear().
     */
    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        startButton.setVisibility(INVISIBLE);
        speedView.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        startButton.setVisibility(INVISIBLE);
        speedView.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        startButton.setVisibility(INVISIBLE);
        speedView.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        startButton.setVisibility(INVISIBLE);
        speedView.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        startButton.setVisibility(INVISIBLE);
        speedView.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        startButton.setVisibility(VISIBLE);
        speedView.setVisibility(INVISIBLE);
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        // Once locked, every startWindowFullscreen() disables the SeekBar of the object from JzvdMgr.getSecondFloor() after super.startWindowFullscreen().
        // That object must be a ResourceVideoPlayer.
        if (seekBarLocked) {
            ResourceVideoPlayer cp = (ResourceVideoPlayer) JzvdMgr.getSecondFloor();
            cp.progressSeekBar.setClickable(false);
            cp.progressSeekBar.setEnabled(false);
        }
    }

    /**
     * onBackClick fires only when currentScreen is not 2, onDownloadClick fires on the download icon, and
     * onPlayerCallback fires from onStateAutoComplete().
     */
    public interface VideoEventListener {
        void onBackClick();

        void onDownloadClick();

        void onPlayerCallback();
    }

    /**
     * 锁住SeekBar不可拖动
     */
    public void lockSeekBar() {
        // Nothing here clears the lock, so startWindowFullscreen() keeps disabling the SeekBar from now on. The object
        // from JzvdMgr.getSecondFloor() is updated only when non-null.
        seekBarLocked = true;
        progressSeekBar.setClickable(false);
        progressSeekBar.setEnabled(false);
        Jzvd jz = JzvdMgr.getSecondFloor();
        if (jz != null) {
            ResourceVideoPlayer cp = (ResourceVideoPlayer) jz;
            cp.progressSeekBar.setClickable(false);
            cp.progressSeekBar.setEnabled(false);
        }
    }
}
