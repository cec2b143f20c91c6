/*
 * Builds ffmpeg command lines as ordered lists of string arguments. Each static factory creates a
 * new instance and chains appendArg calls so the list reads exactly as the command would be typed,
 * starting with "ffmpeg". It then returns the instance. toArray gives the argument array form, and
 * toString gives the same arguments joined by spaces.
 */
package com.bravario.videorecordlib.ffmpeg;

import com.bravario.videorecordlib.util.FileUtils;
import com.bravario.videorecordlib.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频时使用ffmpeg命令集合
 */
public class FFmpegCommand {

    /**
     * Argument order is command order, so anything appended later lands after the output path. The
     * list is public and mutable.
     */
    public ArrayList<String> args = new ArrayList<>();

    /**
     * 视频拼接
     */
    public static FFmpegCommand concat(List<String> videos, String dir, String output) {
        // The list file must exist before ffmpeg reads it. dir is joined to the file name with no
        // separator, so it must end with one, for example "/sdcard/v/" + "ffmpeg_concat.txt".
        FileUtils.writeConcatList(videos, dir, "ffmpeg_concat.txt");
        FFmpegCommand command = new FFmpegCommand();
        // "-safe 0" lets the concat demuxer accept any path in the list file. "-c copy" joins the
        // streams without re-encoding, so the clips need matching codecs.
        command.appendArg("ffmpeg")
                .appendArg("-y")
                .appendArg("-f")
                .appendArg("concat")
                .appendArg("-safe")
                .appendArg("0")
                .appendArg("-i")
                .appendArg(dir + "ffmpeg_concat.txt")
                .appendArg("-c")
                .appendArg("copy")
                .appendArg("-threads")
                .appendArg("5")
                .appendArg(output);
        return command;
    }

    /**
     * 视频可读元数据，比如设置视频播放方向角度
     */
    public static FFmpegCommand rotate(String input, String output, int rotate) {
        FFmpegCommand command = new FFmpegCommand();
        // Only the rotate metadata tag of the video stream changes. "-codec copy" keeps the
        // streams as they are, and "-y" overwrites output.
        command.appendArg("ffmpeg")
                .appendArg("-i")
                .appendArg(input)
                .appendArg("-metadata:s:v")
                .appendArg("rotate=" + rotate)
                .appendArg("-codec")
                .appendArg("copy")
                .appendArg("-y")
                .appendArg(output);
        return command;
    }


    /**
     * 裁切视频长度
     *
     * @param timeSliceFile 计算时间片长度的文件
     */
    public static FFmpegCommand trim(String input, String timeSliceFile, String output) {
        FFmpegCommand command = new FFmpegCommand();
        command.appendArg("ffmpeg")
                .appendArg("-y")
                .appendArg("-i")
                .appendArg(timeSliceFile);
        // The duration is in microseconds, so 3500000 becomes 3.5 seconds. Because "-ss 0 -t 3.5"
        // comes before the second "-i", the options apply to input and limit how much of it is
        // read.
        long duration = MediaUtils.getDuration(timeSliceFile);
        float time = duration / 1000000.0f;  //将微秒转换成秒
        command.appendArg("-ss")
                .appendArg("0")
                .appendArg("-t")
                .appendFloat(time)
                .appendArg("-i")
                .appendArg(input)
                .appendArg("-acodec")
                .appendArg("copy")
                .appendArg("-vcodec")
                .appendArg("copy");
        command.appendArg(output);
        return command;
    }

    /**
     * 从视频中导出封面
     */
    public static FFmpegCommand extractFrame(String input,String output){
        // The "image2" format with "-frames:v 1" writes a single image file from the first decoded
        // video frame.
        FFmpegCommand command = new FFmpegCommand();
        command.appendArg("ffmpeg")
                .appendArg("-i")
                .appendArg(input)
                .appendArg("-f")
                .appendArg("image2")
                .appendArg("-frames:v")    //只导出1帧作为封面
                .appendArg("1")
                .appendArg(output);
        return command;
    }

    /**
     * Returns this so calls can be chained.
     */
    public FFmpegCommand appendArg(String arg) {
        args.add(arg);
        return this;
    }

    public FFmpegCommand appendLong(long v) {
        return appendArg(String.valueOf(v));
    }

    public FFmpegCommand appendInt(int v) {
        return appendArg(String.valueOf(v));
    }

    /**
     * String.valueOf turns 3.5f into "3.5".
     */
    public FFmpegCommand appendFloat(float v) {
        return appendArg(String.valueOf(v));
    }

    @Override
    public String toString() {
        // Every argument, including the last, is followed by a space, so the result ends with a
        // trailing space.
        StringBuilder builder = new StringBuilder();
        for (String arg : args) {
            builder.append(arg + " ");
        }
        return builder.toString();
    }

    /**
     * Copies the list into a new array of the exact size. Later appends do not change an array
     * that has already been returned.
     */
    public String[] toArray() {
        String[] commandArgs = new String[args.size()];
        args.toArray(commandArgs);
        return commandArgs;
    }

}
