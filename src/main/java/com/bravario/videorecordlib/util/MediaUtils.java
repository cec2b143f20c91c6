/*
 * Static media helpers: read a file's duration through MediaExtractor from its first video track,
 * or its first audio track when there is no video, plus small size arithmetic and a timestamp file
 * name.
 */
package com.bravario.videorecordlib.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频相关工具类
 */
public class MediaUtils {

    /*
     * 获取丛media中获取视频时长
     */
    public static long getDuration(String path) {
        // The duration is in microseconds, as stored in the track format; 0 comes back when the
        // source cannot be opened, has no video or audio track, or the track has no duration. The
        // finally block releases the extractor on every path, including the early return.
        long duration = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int trackIndex = selectVideoTrack(extractor);
            if (trackIndex == -1) {
                trackIndex = selectAudioTrack(extractor);
                if (trackIndex == -1) {
                    return duration;
                }
            }
            MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
            if (trackFormat.containsKey(MediaFormat.KEY_DURATION)) {
                duration = trackFormat.getLong(MediaFormat.KEY_DURATION);
            }
        } catch (Exception e) {
        } finally {
            extractor.release();
        }
        return duration;
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 when there is
     * none.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Log.d("avg", "Extractor selected track " + i + " (" + mime + "): " + trackFormat);
                return i;
            }
        }
        return -1;
    }

    public static int selectAudioTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                Log.d("avg", "Extractor selected track " + i + " (" + mime + "): " + trackFormat);
                return i;
            }
        }
        return -1;
    }

    /**
     * Computes twice the ceiling of x*n/a in double arithmetic, so x*n cannot overflow int; for
     * x=101, n=3, a=4 it gives 2*ceil(75.75) = 152.
     */
    public static int calcAlignedSize(int x, int n, int a) {
        return 2 * (int) Math.ceil(1.0 * x * n / a);
    }

    public static int multiply(int a, int b) {
        return a * b;
    }

    public static String createTimestampName() {
        // Gives a 15-character local-time name; two calls within the same second return the same
        // name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = sdf.format(new Date());
        return timestamp;
    }

}
