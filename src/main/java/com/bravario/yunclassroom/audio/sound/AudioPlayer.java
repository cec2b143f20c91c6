/*
 * play starts a feeder thread that writes samples into a streaming AudioTrack and schedules the
 * completion runnable on the main handler for the remaining duration. The position is estimated
 * from uptime since play, not read from the track. pause, stop and seekTo all go through halt,
 * which cancels that runnable and pauses and flushes the track. startSample holds the resume point
 * between plays, and the generation counter makes an older feeder quit once play runs again.
 */
package com.bravario.yunclassroom.audio.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Plays a SoundFile's samples through an AudioTrack, fed from a background thread. The position
 * follows the clock from the moment play() starts; the end is reported on the main thread.
 */
public class AudioPlayer {

    public interface OnPlaybackCompleteListener {
        void onComplete();
    }

    private final short[] samples;
    private final int sampleRate;
    private final AudioTrack track;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlaybackCompleteListener listener;
    private volatile boolean playing;
    private volatile int generation;
    private int startSample;
    private long startedAt;
    private Thread feeder;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            halt();
            // Parks the position at the end so that the next play() starts again from 0.
            startSample = samples.length;
            if (listener != null) {
                listener.onComplete();
            }
        }
    };

    public AudioPlayer(SoundFile soundFile) {
        samples = soundFile.getSamples();
        sampleRate = soundFile.getSampleRate();
        int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // At least sampleRate / 5 bytes; at 44100 Hz that is 8820 bytes, about 100 ms of mono
        // 16-bit audio.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, sampleRate / 5), AudioTrack.MODE_STREAM);
    }

    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (playing) {
            return;
        }
        if (startSample >= samples.length) {
            startSample = 0;
        }
        final int gen = ++generation;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        track.play();
        final int from = startSample;
        feeder = new Thread(new Runnable() {
            @Override
            public void run() {
                int pos = from;
                while (playing && gen == generation && pos < samples.length) {
                    // In stream mode this write blocks while the track's buffer is full, which
                    // paces the loop; each call writes at most 4096 samples.
                    int n = track.write(samples, pos, Math.min(4096, samples.length - pos));
                    if (n <= 0) {
                        break;
                    }
                    pos += n;
                }
            }
        }, "audio-player");
        feeder.start();
        // The delay is the remaining playing time: 441000 samples at 44100 Hz, played from sample
        // 0, give 10000 ms.
        handler.postDelayed(completion, (samples.length - from) * 1000L / sampleRate);
    }

    public void pause() {
        if (playing) {
            // The position is read before halt clears playing, because currentSample only uses the
            // clock while playing is true.
            startSample = currentSample();
            halt();
        }
    }

    public void stop() {
        halt();
        startSample = 0;
    }

    public void release() {
        stop();
        track.release();
    }

    /** Moves to the given millisecond of the sound. */
    public void seekTo(int msec) {
        boolean wasPlaying = playing;
        halt();
        // Converts milliseconds to samples, clamped to [0, length]: 1500 ms at 16000 Hz is sample
        // 24000. The long cast keeps msec × rate from overflowing int.
        startSample = Math.max(0, Math.min(samples.length, (int) ((long) msec * sampleRate / 1000)));
        if (wasPlaying) {
            play();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentFrame() {
        // A frame index for the waveform: with 1024 samples per frame, sample 24000 falls in frame
        // 23.
        return currentSample() / SoundFile.SAMPLES_PER_FRAME;
    }

    private int currentSample() {
        if (!playing) {
            return startSample;
        }
        long played = (SystemClock.uptimeMillis() - startedAt) * sampleRate / 1000;
        // Capped at the sample count, so the clock never reports a position past the end.
        return (int) Math.min(samples.length, startSample + played);
    }

    private void halt() {
        handler.removeCallbacks(completion);
        if (playing) {
            playing = false;
            track.pause();
            track.flush();
        }
    }
}
