/*
 * Records a voice clip while drawing a live waveform. The user can pause and resume, retake or
 * audition the clip, and the saved file is handed back to the caller. The run button's click
 * handler is the one place that moves between idle and recording. The chronometer tick, the retake
 * dialog and onPause all reach it through performClick, so they share its state changes. The
 * recorder's save callback supplies the file path, which auditioning decodes through an Rx chain
 * into a drawn waveform and plays with a 10 ms progress ticker. Upload needs more than 3 seconds
 * of recorded time and a saved file.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.audio.AudioWaveRecorder;
import com.bravario.yunclassroom.audio.sound.AudioPlayer;
import com.bravario.yunclassroom.audio.sound.SoundFile;
import com.bravario.yunclassroom.audio.view.Chronometer;
import com.bravario.yunclassroom.audio.view.WaveSurfaceView;
import com.bravario.yunclassroom.audio.view.WaveformView;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;

import java.util.concurrent.TimeUnit;

public class AudioRecordUploadActivity extends TopBarBaseActivity implements View.OnClickListener {
    /**
     * Only IDLE and RECORDING are acted on by the run button. AUDITIONING is set while a clip is
     * decoded and played. While timeLimitReached is set, every run click ends by showing the limit
     * toast and setting LIMIT_REACHED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_AUDITIONING = 2;
    public static final int STATE_LIMIT_REACHED = 3;

    WaveSurfaceView waveSurface;
    WaveformView waveformView;
    Chronometer timer;

    ImageButton retakeButton;
    ImageButton runButton;
    ImageButton auditionButton;
    ImageButton uploadButton;
    TextView runLabel;

    private PromptDialog retakeDialog;
    private PromptDialog discardDialog;
    private LoadingDialog loadingDialog;

    /**
     * Holds minus the elapsed time at the last pause, because the pause step computes it as base
     * minus now. For example, pausing 10 s after a base of T gives -10000, and resuming at time U
     * sets the base to U - 10000, so the chronometer shows 10 s again.
     */
    public long pausedElapsed = 0;//暂停时计时的累计时长 跟秒表的setBase配合用以录制增量时间的步进

    private AudioWaveRecorder recorder;

    public SoundFile soundFile;
    public AudioPlayer audioPlayer;

    public float screenDensity;
    /**
     * Pixel offset from waveformView.getStartPixel(0), passed to the player as its seek target
     * when playback starts.
     */
    private int playbackStartX;
    /**
     * Frame count of the decoded clip; updatePlayback treats reaching it as the end of playback.
     */
    private int totalFrames;
    private int state = STATE_IDLE;
    private String audioPath; //录制好的语音文件路径
    private boolean timeLimitReached;//是否达到了录制时间限制
    private boolean durationOk; //是否录制时间超过3s
    private boolean restartPending;//是不是预约了重录
    /**
     * Set only by the recorder's save callback and cleared whenever recording starts from idle, so
     * after a resumed take, audition and upload wait for the recorder to save again.
     */
    private boolean hasRecording; //是否已有保存好的录音


    /**
     * 试听时刷新播放进度的订阅
     */
    private io.reactivex.disposables.Disposable tickSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_record_upload;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps the display on for this window so the screen does not time out during a recording
        // of up to five minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The top-bar back action goes through the same discard check as the system back key.
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                confirmDiscard();
            }
        });
        setTitle("语音");
        initViews();
        initRecorder();
    }


    private void initViews() {
        waveSurface = (WaveSurfaceView) findViewById(R.id.wave_surface);
        waveformView = (WaveformView) findViewById(R.id.wave_view);

        if (waveSurface != null) {
            waveSurface.setLine_off(42);
            // Puts the surface above the window and gives it a translucent pixel format, so the
            // layout behind shows through where nothing is drawn.
            waveSurface.setZOrderOnTop(true);
            waveSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        timer = (Chronometer) findViewById(R.id.chronometer_audio_timer);
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() { //计时回调
            @Override
            public void onTick(Chronometer chronometer) {

                // The base already folds in earlier paused time, so this difference is the total
                // recorded time across all segments; beyond 3000 ms the upload click is allowed to
                // proceed.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 3 * 1000) {//时间超过3s才让上传
                    durationOk = true;
                }
                // Beyond 300000 ms (five minutes) the tick stops the timer, flags the limit and
                // clicks run. In the recording state that click stops the recorder, recomputes
                // pausedElapsed from the base (replacing the 0 set here), then sees the flag and
                // switches to LIMIT_REACHED. Making the button unclickable afterwards stops the
                // user from starting again.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 300000L) {//超过5分钟自动停止录制
                    chronometer.stop();
                    pausedElapsed = 0;
                    timeLimitReached = true;
                    runButton.performClick();
                    runButton.setClickable(false);
                }
            }
        });

        retakeButton = (ImageButton) findViewById(R.id.btn_audio_retake);
        retakeButton.setOnClickListener(this);
        // Retake, audition and upload start disabled; the run branch enables them as recording
        // starts and pauses.
        retakeButton.setEnabled(false);
        auditionButton = (ImageButton) findViewById(R.id.btn_audio_audition);
        auditionButton.setOnClickListener(this);
        auditionButton.setEnabled(false);
        runButton = (ImageButton) findViewById(R.id.btn_audio_run);
        runButton.setOnClickListener(this);
        uploadButton = (ImageButton) findViewById(R.id.btn_audio_upload);
        uploadButton.setOnClickListener(this);
        uploadButton.setEnabled(false);
        runLabel = (TextView) findViewById(R.id.tv_audio_run);

        loadingDialog = new LoadingDialog(this);
    }

    private void initRecorder() {
        // The recorder draws into waveSurface and writes its files under the voice folder of
        // ROOT_PATH.
        recorder = new AudioWaveRecorder(AudioRecordUploadActivity.this, waveSurface, AppConstants.ROOT_PATH + "/voice");

        recorder.setCallback(new AudioWaveRecorder.RecordCallback() {
            @Override
            public void onSaved(String path) {
                // This is the only place audioPath and hasRecording are set, so audition and
                // upload rely on this callback having fired after the latest pause.
                hasRecording = true;
                audioPath = path;
            }

            @Override
            public void onCancelled() {
                // A cancelled recording only shows a failure toast; state and buttons are left as
                // they were.
                Toast.makeText(AudioRecordUploadActivity.this, "录制失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the path under "audio" and the chronometer's elapsed time under "duration" with
     * RESULT_OK, then closes the screen.
     */
    private void finishWithResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("audio", path);
        intent.putExtra("duration", timer.getTimeElapsed());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void decodeAudio(String audioPath) {
        // Decoding runs in a map step with threading set by RxSchedulers.applySchedulers, and
        // AutoDispose ends the subscription with the activity lifecycle. The map also stores the
        // result in soundFile, which initWaveform reads instead of the emitted value.
        Observable.just(audioPath).map(new Function<String, SoundFile>() {
            @Override
            public SoundFile apply(String s) throws Exception {
                try {
                    // If decoding throws, the error is passed on to the observer.
                    soundFile = SoundFile.create(s, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                return soundFile;
            }
        }).compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<SoundFile>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Releases the player from any earlier audition before this decode builds
                        // a new one.
                        if (audioPlayer != null) {//释放之前的播放器
                            audioPlayer.release();
                        }
                        showLoading("音频图谱生成中");
                    }

                    @Override
                    public void onSuccess(SoundFile audio) {
                        super.onSuccess(audio);
                        // Order matters here: the player must exist before startPlaybackView seeks
                        // and plays it. initWaveform must give the view the sound file before its
                        // start pixel and frame count are read.
                        loadingDialog.hideDialog();
                        audioPlayer = new AudioPlayer(audio);
                        initWaveform();
                        startPlaybackView();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        hideLoading();
                        // A failed decode moves the state from AUDITIONING back to IDLE so that
                        // run clicks start recording again.
                        state = STATE_IDLE;
                    }
                });

    }

    private void initWaveform() {
        waveformView.setSoundFile(soundFile);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        waveformView.setDensity(screenDensity);
    }

    private void startPlaybackView() {
        // While auditioning, the static waveform replaces the live surface, and the run button is
        // greyed and disabled so recording cannot start during playback.
        waveSurface.setVisibility(View.INVISIBLE);
        waveformView.setVisibility(View.VISIBLE);
        runButton.setBackgroundResource(R.mipmap.audio_record_stop_gray);// 试听状态下 开始图标变灰 开始键不可点击
        runButton.setEnabled(false);

        playbackStartX = waveformView.getStartPixel(0);
        totalFrames = waveformView.getTotalFrames();
        audioPlayer.setOnPlaybackCompleteListener(new AudioPlayer.OnPlaybackCompleteListener() {
            @Override
            public void onComplete() {
                // The ticker is stopped first so no further 10 ms update runs, then one last
                // updatePlayback redraws the view. The state returns to IDLE and the label offers
                // to continue recording.
                cancelPlaybackTicker();
                waveformView.setPlayback(-1);
                updatePlayback();

                runButton.setBackgroundResource(R.mipmap.audio_record_stop);// 试听结束后 开始图标复原 且可点击
                runButton.setEnabled(true);

                state = STATE_IDLE;
                runLabel.setText("继续录制");

                Toast.makeText(getApplicationContext(), "播放完成", Toast.LENGTH_LONG).show();
            }
        });
        // Seeks before play so playback begins at the waveform's start pixel.
        audioPlayer.seekTo(playbackStartX);
        audioPlayer.play();

        // The 10 ms interval is delivered on the main thread, where updatePlayback touches views.
        // It is not bound by AutoDispose, so its Disposable is kept in tickSubscription for
        // cancelPlaybackTicker to stop it.
        Observable.interval(10, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        tickSubscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updatePlayback();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Disposes the progress ticker if it is still live; with no ticker, or one already disposed,
     * it does nothing.
     */
    public void cancelPlaybackTicker() {
        if (tickSubscription != null && !tickSubscription.isDisposed())
            tickSubscription.dispose();

    }

    private void updatePlayback() {

        // Maps the player's current frame to a pixel position with framesToPixels and moves the
        // playhead there; the view is redrawn at the end of every call, whether or not playback
        // has ended.
        int frame = audioPlayer.getCurrentFrame();
        int x = waveformView.framesToPixels(frame);
        waveformView.setPlayback(x);
        // 播放到末尾时标记结束并暂停播放
        if (frame >= totalFrames) {
            waveformView.setPlayFinish(1);
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        } else {
            waveformView.setPlayFinish(0);
        }
        waveformView.invalidate();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio_retake:
                if (state == STATE_RECORDING) {//如果重录的时候是正在录制的状态 那么预约重录命令
                    restartPending = true;
                    runButton.performClick();
                }

                // The dialog is built once and reused. Its buttons read restartPending, so a
                // retake pressed while recording first pauses through the run click. Confirming
                // clears the flag and restarts from scratch, while cancelling resumes by clicking
                // run again from idle.
                if (retakeDialog == null) {

                    retakeDialog = new PromptDialog.Builder(this)
                            .setTitle("确定重新录制")
                            .hideMessage()
                            .setPositiveButton("确定", new PromptDialog.OnPositiveClickListener() {
                                @Override
                                public void onClick() {
                                    restartPending = false;
                                    resetRecording();
                                }
                            })
                            .setNegativeButton("取消", new PromptDialog.OnNegativeClickListener() {
                                @Override
                                public void onClick() {
                                    if (restartPending) {
                                        restartPending = false;//取消也就把之前预约的重录清除
                                        runButton.performClick();
                                    }
                                }
                            }).create();
                }
                retakeDialog.show();

                break;
            case R.id.btn_audio_audition:
                playPreview();
                break;
            case R.id.btn_audio_run:
                // Starting from idle covers both a first take and resuming after a pause. The base
                // is set from pausedElapsed so the timer continues from the earlier total.
                if (state == STATE_IDLE) {

                    recorder.start();

                    runLabel.setText("暂停");
                    runButton.setBackgroundResource(R.mipmap.audio_record_start);
                    auditionButton.setBackgroundResource(R.mipmap.audio_audition_gray);
                    auditionButton.setEnabled(false);
                    retakeButton.setBackgroundResource(R.mipmap.audio_retake);
                    retakeButton.setEnabled(true);
                    uploadButton.setBackgroundResource(R.mipmap.audio_upload_gray);
                    uploadButton.setEnabled(false);

                    // After an audition, the live surface is shown again in place of the decoded
                    // waveform.
                    if (waveSurface.getVisibility() == View.INVISIBLE) {
                        waveSurface.setVisibility(View.VISIBLE);
                        waveformView.setVisibility(View.INVISIBLE);
                    }

                    hasRecording = false;

                    state = STATE_RECORDING;

                    timer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                    timer.start();

                } else if (state == STATE_RECORDING) {
                    runLabel.setText("录制");
                    runButton.setBackgroundResource(R.mipmap.audio_record_stop);
                    auditionButton.setBackgroundResource(R.mipmap.audio_audition);
                    auditionButton.setEnabled(true);

                    uploadButton.setBackgroundResource(R.mipmap.audio_upload);
                    uploadButton.setEnabled(true);

                    recorder.stop();

                    state = STATE_IDLE;
                    // Captured before timer.stop(): base minus now is minus the elapsed time, e.g.
                    // -42000 after 42 s, which the idle branch adds back into the next base.
                    pausedElapsed = timer.getBase() - SystemClock.elapsedRealtime();
                    timer.stop();
                }
                // Checked after both branches, so while the flag is set the toast also appears
                // when run is clicked in any other state.
                if (timeLimitReached) {
                    Toast.makeText(this, "语音最多录制5分钟", Toast.LENGTH_SHORT).show();
                    state = STATE_LIMIT_REACHED;
                }
                break;

            case R.id.btn_audio_upload:
                // durationOk is set by the chronometer tick and cleared only by resetRecording, so
                // once a take passes 3 s, later uploads are allowed.
                if (!durationOk) {
                    Toast.makeText(this, "当前录制时间小于3秒", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }

                // Without a saved file the click does nothing further and the screen stays open.
                if (hasRecording) {
                    finishWithResult(audioPath);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stops any running playback and its ticker, stops and discards the recorder's current take,
     * then starts a fresh recording at once, with the timer from zero and the limit and duration
     * flags cleared. Clickable is restored here because the time-limit path turned it off.
     */
    private void resetRecording() {

        if (audioPlayer != null && audioPlayer.isPlaying()) {
            cancelPlaybackTicker();
            waveformView.setPlayback(-1);
            audioPlayer.stop();
        }

        waveSurface.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.INVISIBLE);

        if (recorder.isRecording) {
            recorder.stop();
        }
        recorder.discard();


        recorder.start();
        runLabel.setText("暂停");
        runButton.setBackgroundResource(R.mipmap.audio_record_start);
        runButton.setEnabled(true);
        runButton.setClickable(true);
        auditionButton.setBackgroundResource(R.mipmap.audio_audition_gray);
        auditionButton.setEnabled(false);

        uploadButton.setBackgroundResource(R.mipmap.audio_upload_gray); // 文件时长超过3秒才可以点击上传
        uploadButton.setEnabled(false);

        state = STATE_RECORDING;
        timeLimitReached = false;
        durationOk = false;

        pausedElapsed = 0;
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    private void playPreview() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            // 重复点击停止播放 无效
            Toast.makeText(this, "正在播放", Toast.LENGTH_SHORT).show();

        } else if (!StringUtils.isBlank(audioPath) && hasRecording) {
            // The state is marked before the asynchronous decode; both the decode failure handler
            // and finished playback set it back to IDLE.
            state = STATE_AUDITIONING;
            decodeAudio(audioPath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses an active recording through the run click, so the timer,
        // recorder and buttons end up as after a manual pause.
        if (state == STATE_RECORDING) {
            runButton.performClick();
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    public void showLoading(String msg) {
        loadingDialog.setLoadInfo(msg);
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress ticker, which is not lifecycle-bound, then releases the player.
        cancelPlaybackTicker();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    private void confirmDiscard() {
        // The labels are the reverse of the builder method names. The positive button reads "取消"
        // and its listener does nothing, while the negative button "确定" stops an active recording,
        // discards the take and finishes.
        if (discardDialog == null) {
            discardDialog = new PromptDialog.Builder(this)
                    .hideTitle()
                    .setMessage("是否放弃刚录制的语音")
                    .setPositiveButton("取消", new PromptDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .setNegativeButton("确定", new PromptDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            if (state == STATE_RECORDING) {
                                recorder.stop();
                            }
                            recorder.discard();
                            finish();
                        }
                    })
                    .create();
        }
        // Nothing has been recorded or saved yet, so the activity closes without asking.
        if (StringUtils.isBlank(audioPath) && state != STATE_RECORDING) {
            finish();
        } else {
            // audioPath is never cleared, so once the recorder has saved a non-blank path, leaving
            // always asks first.
            discardDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // System back uses the same check as the top-bar back action.
        confirmDiscard();
    }
}
