/*
 * Drives a VideoRenderer and turns its encoded output into one video file. The renderer reports
 * each finished video clip and audio clip through onEncoded. Once one of each is pending,
 * processPendingClips either deletes them or has FFmpegRunner mux them into a numbered segment
 * file in outputDir. mergeSegments then concatenates the segments into a timestamped file and
 * reports its path, while onTime reports live progress on top of the summed durations of finished
 * video clips.
 */
package com.bravario.videorecordlib.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.bravario.videorecordlib.encode.ClipListener;
import com.bravario.videorecordlib.encode.ProgressListener;
import com.bravario.videorecordlib.encode.RecordClip;
import com.bravario.videorecordlib.encode.RecordListener;
import com.bravario.videorecordlib.encode.TempPaths;
import com.bravario.videorecordlib.encode.VideoRenderer;
import com.bravario.videorecordlib.ffmpeg.FFmpegCommand;
import com.bravario.videorecordlib.ffmpeg.FFmpegRunner;
import com.bravario.videorecordlib.ffmpeg.ResultCallback;
import com.bravario.videorecordlib.util.FileUtils;
import com.bravario.videorecordlib.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records video and audio clips through VideoRenderer. Each clip pair is muxed into a segment,
 * and segments are concatenated into the final file.
 */
public class RecordGLSurfaceView extends GLSurfaceView implements ClipListener, ProgressListener {

    private VideoRenderer renderer;
    private RecordClip videoClip;
    private RecordClip audioClip;
    private List<String> segments = new ArrayList<>();
    private FFmpegRunner merger = new FFmpegRunner();
    private RecordListener recordListener;
    private long totalDuration;
    private float clipProgress;
    private boolean discardClips = false;
    private String outputDir;

    public RecordGLSurfaceView(Context context) {
        this(context, null);
    }

    public RecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The client version must be set before setRenderer; the casts select the two listener
        // setters for this one object, and frames are drawn only when a render is requested.
        setEGLContextClientVersion(2);
        renderer = new VideoRenderer(this);
        renderer.setTimeListener((ClipListener) this);
        renderer.setListener((ProgressListener) this);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        renderer.release();
    }

    /**
     * The directory is joined by plain concatenation, so it must end with a path separator; the
     * temp paths are stored in static fields seen by every TempPaths user.
     */
    public void setOutputDir(String dir) {
        outputDir = dir;
        TempPaths.VIDEO_PATH = dir + "video_temp.mp4";
        TempPaths.AUDIO_PATH = dir + "audio_temp.aac";
    }

    public void startRecording() {
        renderer.startRecording();
    }

    /**
     * Also stops the renderer, so this doubles as the stop call: true makes processPendingClips
     * delete the last clips and all segments, and false keeps the last clips as a segment.
     */
    public void setDiscardClips(boolean discard) {
        discardClips = discard;
        renderer.stopRecording();
    }

    public void pauseRecording() {
        renderer.pauseRecording();
    }

    public void resumeRecording() {
        renderer.resumeRecording();
    }

    public void mergeSegments() {
        if (segments.size() == 0) {
            return;
        }
        // The result callback deletes the segments and reports outputFile regardless of the
        // success flag.
        final String outputFile = outputDir + "VID_" + MediaUtils.createTimestampName() + ".mp4";
        FileUtils.prepareFile(outputFile);
        String[] command = FFmpegCommand.concat(segments, outputDir, outputFile).toArray();
        merger.execute(command, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                deleteSegments();
                if (recordListener != null) {
                    recordListener.onRecordFinish(outputFile);
                }
            }
        });
    }

    @Override
    public void onTime(long timeLength) {
        if (recordListener != null) {
            // durations are in microseconds; a clip is measured against 15 s
            float totalTime = (totalDuration + timeLength) * 1.0f / 1E06F;
            // Example: timeLength 7,500,000 with totalDuration 3,000,000 gives a clipProgress of
            // 0.5 and a totalTime of 10.5 seconds; this local shadows the field.
            float clipProgress = timeLength * 1.0f / 1.5E07F;
            recordListener.onProgress(clipProgress, totalTime);
        }
    }

    @Override
    public void onEncoded(RecordClip clip) {
        // anything but the video track is the audio track
        if (clip.getType() == TempPaths.TYPE_VIDEO) {
            videoClip = clip;
            // Only video clips add to totalDuration and set the progress that is later passed to
            // onClipRecorded.
            totalDuration += clip.getDurationUs();
            clipProgress = clip.getDurationUs() * 1.0f / 1.5E07F;
        } else {
            this.audioClip = clip;
        }
        processPendingClips();
    }

    private void processPendingClips() {
        // The two clips arrive independently, so nothing happens until one of each kind is
        // pending.
        if (videoClip == null || audioClip == null) {
            return;
        }

        if (discardClips) {
            FileUtils.deleteFile(videoClip.getPath());
            FileUtils.deleteFile(audioClip.getPath());
            videoClip = null;
            audioClip = null;

            deleteSegments();
            if (recordListener != null) {
                recordListener.onRecordFinish("");
            }
        } else {
            // Segment names follow the current count, so the first is temp0.mp4 and the third is
            // temp2.mp4; numbering restarts after deleteSegments clears the list.
            final String outputPath = outputDir + "temp" + segments.size() + ".mp4";
            FileUtils.prepareFile(outputPath);
            // The pair is captured before the asynchronous mux so the callback deletes exactly
            // these files; the fields are cleared only if they still hold the same clips, because
            // a newer clip may arrive while FFmpeg runs.
            final RecordClip video = videoClip;
            final RecordClip audio = audioClip;
            FFmpegCommand command = FFmpegCommand.trim(video.getPath(), audio.getPath(), outputPath);
            merger.execute(command.toArray(), new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    // The segment is recorded whatever success reports.
                    segments.add(outputPath);
                    FileUtils.deleteFile(video.getPath());
                    FileUtils.deleteFile(audio.getPath());
                    if (videoClip == video) {
                        videoClip = null;
                    }
                    if (audioClip == audio) {
                        audioClip = null;
                    }
                    if (recordListener != null) {
                        recordListener.onClipRecorded(clipProgress, totalDuration);
                        clipProgress = 0;
                    }
                }
            });
        }
    }

    public void deleteSegments() {
        for (String segment : segments) {
            FileUtils.deleteFile(segment);
        }
        segments.clear();
    }

    public boolean hasSegments() {
        return segments.size() != 0;
    }

    public void setOnRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

}
