/*
 * Pairs the audio detail presenter with its view. The view drives playback, seeking, speed and
 * study calls through Presenter, and Presenter answers through AudioResourceView with playback
 * events and study data to display. Through ActivityHost, AudioResourceView also provides the host
 * activity and context.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.view.SurfaceHolder;

import com.bravario.yunclassroom.base.ActivityHost;
import com.bravario.yunclassroom.base.BasePresenter;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.view.visualizer.BaseVisualizer;

import java.util.List;

/**
 * 云班课资源详情---语音详情
 */

public interface AudioResourceContract {

    interface Presenter extends BasePresenter {
        void playAudio(String path, SurfaceHolder surfaceHolder);

        void pausePlayback();
        void resumePlayback();

        void stopPlayback();

        boolean isPlaying();

        long getCurrentPosition();

        long getDuration();

        void setVisualizer(BaseVisualizer visualizer);

        void setSpeed(float speed);

        void seekToProgress(int id);

        void markStudyState(int id);

        /**
         * The activity passes positions in the same unit as getDuration, taken from the seek bar's
         * percent or from the 15-second skips.
         */
        void seekToPosition(long p);

        List<GeneralMemberStateResponse.DataBean.ListBean> getStudiedList();

        List<GeneralMemberStateResponse.DataBean.ListBean> getUnstudiedList();

        void recordStudy(int courseFileId);
    }

    interface AudioResourceView extends ActivityHost {

        void onPlayError(int what, int extra);

        /**
         * The activity shows stats[0] as the unstudied count and stats[1] as the studied count.
         */
        void showStudyStats(int[] stats, List<GeneralMemberStateResponse.DataBean.ListBean> list);

        void showKnowledge(String knowledge);

        void showRequirement(String requirement);

        void onBufferUpdate(int percent);

        void onPlayStarted();

        void onSeekComplete();

        void onPlayCompleted();

        void onStudyMarked();
    }
}
