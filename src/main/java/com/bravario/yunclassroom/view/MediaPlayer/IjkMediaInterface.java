/*
 * Adapts an IjkMediaPlayer to the JZMediaInterface calls of the Jzvd player. prepare() builds a
 * new player and sets its options. It then registers this object for all eight callback kinds and
 * starts asynchronous preparation on the current URL of jzDataSource. The start, pause, seek,
 * position, duration, surface and volume calls forward straight to that player. Callbacks hand
 * their events to the current Jzvd, and onPrepared() starts playback at the stored speed, which is
 * applied nowhere else in this class.
 */
package com.bravario.yunclassroom.view.MediaPlayer;

import android.media.AudioManager;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Drives an IjkMediaPlayer for the JZMediaInterface base. Each player callback posts its work through
 * JZMediaManager.instance().mainThreadHandler, and that work does nothing if JzvdMgr.getCurrentJzvd() is null when it runs.
 */
public class IjkMediaInterface extends JZMediaInterface implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Holds only the player from the latest prepare(); the earlier instance is dropped from this
     * field, not reused.
     */
    IjkMediaPlayer mediaPlayer;
    /**
     * Optional and null until setRotationListener() is called; it is read inside the runnable that
     * onInfo() posts, so its value at run time is the one used.
     */
    RotationListener rotationListener;

    @Override
    public void start() {
        // Playback normally begins from onPrepared() instead, because start-on-prepared is set to
        // 0 below.
        mediaPlayer.start();
    }

    @Override
    public void prepare() {

        // A new player is built on each prepare() call. All options are set before prepareAsync(), which
        // prepares with them.
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);//开启硬解码
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        // With start-on-prepared at 0 the player waits after preparing, so onPrepared() must call
        // start() itself.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        // All listeners are attached before prepareAsync(), so no early callback can arrive before
        // this object is registered.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        try {
            // If setDataSource throws, the exception is printed and reported through onError(),
            // and prepareAsync() is skipped, so no onPrepared() follows.
            mediaPlayer.setDataSource(jzDataSource.getCurrentUrl().toString());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Reuses the normal error path, so the current Jzvd gets onError(MEDIA_ERROR_UNKNOWN,
            // MEDIA_ERROR_IO) on the main thread, just as for a player-reported error.
            onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        // The finish of the seek is reported later through onSeekComplete(), posted to the main
        // thread.
        mediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        // Only this method checks for null. The other methods need prepare() to have created the player
        // first.
        if (mediaPlayer != null) {
            // The field still refers to the released player afterwards; only the next prepare()
            // replaces it.
            mediaPlayer.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Needed because start-on-prepared is 0. Without this call the prepared player would stay
        // idle.
        mediaPlayer.start();
        // Applies the stored speed only now, so setSpeed(1.5f) before prepare() gives 1.5x
        // playback from the start.
        mediaPlayer.setSpeed(getSpeed());
        // A URL containing "mp3" or "wav" in any case also posts JzvdMgr.getCurrentJzvd().onPrepared() here. Other sources
        // reach onPrepared() from onInfo() on MEDIA_INFO_VIDEO_RENDERING_START. The match is a substring,
        // so "/mp3list/a.mp4" counts too.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3") || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wav")) {
            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (JzvdMgr.getCurrentJzvd() != null) {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read from mp, not the width/height parameters, and stored before the posted
        // onVideoSizeChanged() runs.
        JZMediaManager.instance().currentVideoWidth = mp.getVideoWidth();
        JZMediaManager.instance().currentVideoHeight = mp.getVideoHeight();
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onVideoSizeChanged();
                }
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onAutoCompletion();
                }
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onError(what, extra);
                }
            }
        });
        // Returning true marks the error as handled under the IMediaPlayer listener contract.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {

        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    // Rendering start goes to onPrepared() and every other code goes to onInfo(what, extra). For
                    // what == 10001, extra is also passed to rotationListener when one is set.
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        JzvdMgr.getCurrentJzvd().onPrepared();
                    } else {
                        JzvdMgr.getCurrentJzvd().onInfo(what, extra);
                        if (what == 10001){
                            if (rotationListener != null) {
                                rotationListener.onRotationChanged(extra);
                            }
                        }
                    }
                }
            }
        });

        // Always returns false; every info code is posted whatever its value.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    // Values above 93 snap to full: 94 shows as 100, while 93 stays 93.
                    if (percent > 93) {
                        JzvdMgr.getCurrentJzvd().setBufferProgress(100);
                    } else {
                        JzvdMgr.getCurrentJzvd().setBufferProgress(percent);
                    }
                }
            }
        });

    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JzvdMgr.getCurrentJzvd() != null) {
                    JzvdMgr.getCurrentJzvd().onSeekComplete();
                }
            }
        });

    }

    /**
     * Timed text is received but ignored.
     */
    @Override
    public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
    }

    /**
     * 获取播放器速度
     */
    public float getSpeed(){
        // Returns the stored value, 1.0f unless setSpeed() changed it.
        return speed;
    }

    /**
     * Public, so it can also be written directly; either way it reaches the player only in the
     * next onPrepared().
     */
    public float speed = 1.0f;

    /**
     * 设置播放器速度
     */
    public void setSpeed(float speed){
        // Only stores the value; a player that is already playing keeps its old speed until it is
        // prepared again.
        this.speed = speed;
    }

    /**
     * 设置旋转监听
     */
    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    /**
     * 旋转监听
     */
    public interface RotationListener {
        /**
         * Called on the main thread with the extra value of info code 10001, passed unchanged.
         */
        void onRotationChanged(int degree);
    }
}
