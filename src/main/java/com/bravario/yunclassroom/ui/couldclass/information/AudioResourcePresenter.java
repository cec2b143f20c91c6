/*
 * Plays one audio resource through a single IjkMediaPlayer and loads the resource's extra text and
 * study statistics from the API for an AudioResourceContract view. playAudio builds the player,
 * registers this object as every player listener and starts asynchronous preparation. onPrepared
 * then applies the stored speed, starts playback and notifies the view, and later player events
 * are forwarded to the view. The three network calls are bound with AutoDispose to the
 * LifecycleOwner saved in onCreate, so onCreate has to run before them. markStudyState fills two
 * member lists that the getters later return.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import io.reactivex.Observable;

import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.ExtendInfoResponse;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.view.visualizer.BaseVisualizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 音频播放Activity Presenter
 */
public class AudioResourcePresenter implements AudioResourceContract.Presenter,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Receives every player event and API result; set once in the constructor.
     */
    private AudioResourceContract.AudioResourceView view;
    /**
     * Null until playAudio runs; most methods use it without a null check, so playAudio has to
     * come first. stopPlayback releases it but keeps the reference.
     */
    private IjkMediaPlayer mediaPlayer;

    /**
     * Stored by onCreate and used as the AutoDispose scope for each request, so subscriptions end
     * with that lifecycle.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Filled inside markStudyState's zip from the getResourceUndoMembers page, passed to
     * showStudyStats and returned by getUnstudiedList; null before the first success.
     */
    List<GeneralMemberStateResponse.DataBean.ListBean> firstMemberList;
    /**
     * Filled from the getResourceDoneMembers page and returned by getStudiedList; null before the
     * first success.
     */
    List<GeneralMemberStateResponse.DataBean.ListBean> secondMemberList;

    /**
     * Read only in onPrepared, so a value stored before preparation takes effect when playback
     * starts; 1.0 is normal speed.
     */
    private float playbackSpeed = 1.0f;


    public AudioResourcePresenter(AudioResourceContract.AudioResourceView view) {
        this.view = view;
    }

    @Override
    public void playAudio(String path, SurfaceHolder surfaceHolder) {

        // Each call creates a new player, and options are set before the data source is given.
        mediaPlayer = new IjkMediaPlayer();
        //设置视频解码器方式
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        // soundtouch turns on ijkplayer's tempo processing, so the speed applied in onPrepared
        // changes tempo without shifting pitch.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);

        // Listeners are registered before prepareAsync so that the prepared callback cannot be
        // missed.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        // On IOException only a stack trace is printed, and the view gets no error callback.
        try {
            mediaPlayer.setDisplay(surfaceHolder);
            // set audio uri here
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Keeps the screen on through the given SurfaceHolder while audio plays.
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; playback starts later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pausePlayback() {
        mediaPlayer.start();
    }

    @Override
    public void resumePlayback() {
        mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * time is in milliseconds; the view hears about the finished seek through onSeekComplete.
     */
    @Override
    public void seekToPosition(long time) {

        try {
            mediaPlayer.seekTo(time);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Returns 0 when the player throws IllegalStateException, for example after it has been
     * released.
     */
    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        try {
            currentPosition = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return currentPosition;
    }

    /**
     * Returns 0 on IllegalStateException, as getCurrentPosition does.
     */
    @Override
    public long getDuration() {
        long duration = 0;
        try {
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Despite its name this does not seek: it fetches the file's extend info for the current
     * course and shows its two texts.
     */
    @Override
    public void seekToProgress(int fileId) {
        ApiClient.getService().getFileExtendInfo(fileId, AppSession.getCourseId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<ExtendInfoResponse>() {
                    @Override
                    public void onSuccess(ExtendInfoResponse response) {
                        super.onSuccess(response);
                        String knowledgePoint = response.getData().getKonwledgePoint();
                        // Blank values skip the view call, so the view keeps whatever it showed
                        // before.
                        if (!StringUtils.isBlank(knowledgePoint)) {
                            view.showKnowledge(knowledgePoint);
                        }
                        String studyRequirement = response.getData().getStudyRequirement();
                        if (!StringUtils.isBlank(studyRequirement)) {
                            view.showRequirement(studyRequirement);
                        }
                    }

                    // Failures are dropped and the view is not told.
                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    @Override
    public void markStudyState(int fileId) {
        // zip emits once both requests have returned; if either fails, the whole stream fails into
        // the empty onFailure.
        Observable.zip(requestRecordMembers(fileId),
                requestOnlineMembers(fileId),
                new io.reactivex.functions.BiFunction<GeneralMemberStateResponse, GeneralMemberStateResponse, int[]>() {

                    @Override
                    public int[] apply(GeneralMemberStateResponse originReponse, GeneralMemberStateResponse targetResponse) throws Exception {

                        // Index 0 holds the count from the first request and index 1 the count
                        // from the second; counts 3 and 4 give {3, 4}.
                        int[] members = new int[2];
                        members[0] = originReponse.getData().getRecordcount();
                        // The lists are stored inside the zipper, so they are set before onSuccess
                        // reads firstMemberList.
                        firstMemberList = originReponse.getData().getList();
                        members[1] = targetResponse.getData().getRecordcount();
                        secondMemberList = targetResponse.getData().getList();
                        return members;
                    }
                }
        ).compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<int[]>() {
                    @Override
                    public void onSuccess(int[] integer) {
                        super.onSuccess(integer);
                        // Only the first list goes to the view; the second is read later through
                        // getStudiedList.
                        view.showStudyStats(integer, firstMemberList);
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * The stored speed is applied in onPrepared, so it takes effect once playAudio prepares a new
     * player.
     */
    @Override
    public void setSpeed(float speed) {
        playbackSpeed = speed;
        stopPlayback();
    }

    @Override
    public void setVisualizer(BaseVisualizer visualizer) {
        // With no player yet the visualizer is left unattached; otherwise it gets the player's
        // audio session id.
        if (null != mediaPlayer) {
            visualizer.setPlayer(mediaPlayer.getAudioSessionId());
        }

    }

    @Override
    public List<GeneralMemberStateResponse.DataBean.ListBean> getStudiedList() {
        return secondMemberList;
    }

    @Override
    public List<GeneralMemberStateResponse.DataBean.ListBean> getUnstudiedList() {
        return firstMemberList;
    }

    @Override
    public void recordStudy(int fileId) {
        // The request body carries the file id and the current course id.
        Map<String, Integer> map = new HashMap<>();
        map.put("fileid", fileId);
        map.put("classroomid", AppSession.getCourseId());


        ApiClient.getService().studyResource(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        // The view is told only on success; failures are silent.
                        view.onStudyMarked();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // do nothing
                    }
                });
    }

    //请求查询上课资源学生学习不重复记录
    private Observable<GeneralMemberStateResponse> requestRecordMembers(int fileId) {
        // Asks for the first page of at most 7 members.
        Map<String, Integer> map = new HashMap<>();
        map.put("fileid", fileId);
        map.put("pageindex", 1);
        map.put("pagesize", 7);
        return ApiClient.getService().getResourceUndoMembers(map, AppConstants.authorization);

    }

    //请求查询上课资源学生不重复记录
    private Observable<GeneralMemberStateResponse> requestOnlineMembers(int fileId) {
        // The same page request as requestRecordMembers, sent to the done-members endpoint.
        Map<String, Integer> map = new HashMap<>();
        map.put("fileid", fileId);
        map.put("pageindex", 1);
        map.put("pagesize", 7);
        return ApiClient.getService().getResourceDoneMembers(map, AppConstants.authorization);

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Speed is set before start so playback begins at the chosen rate.
        mediaPlayer.setSpeed(playbackSpeed);
        mediaPlayer.start();
        view.onPlayStarted();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        // do nothing
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // The player is released on completion, so replaying needs another playAudio call.
        stopPlayback();
        view.onPlayCompleted();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        view.onPlayError(i, i1);
        // Returning false leaves the error unhandled, so ijkplayer goes on to call onCompletion,
        // which releases the player.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        // i is the buffered percentage, passed to the view unchanged.
        view.onBufferUpdate(i);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        view.onSeekComplete();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Logs whether the owner is null before storing it.
        LogUtil.debug("-----------------onCreate " + (null == owner));
        this.lifecycleOwner = owner;
    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }

    /**
     * The other lifecycle events are ignored; the player is released only through stopPlayback or
     * completion.
     */
    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }
}
