/*
 * start opens an AudioRecord and starts a capture thread that appends little-endian samples to a
 * .pcm file and feeds each buffer's peak to the surface. stop clears the running flag, joins that
 * thread, then writes the whole pcm file as a .wav with a 44-byte header and tells the callback.
 * Both file names last across stop/start pairs until discard clears them. running and failed are
 * volatile because the capture thread and the caller's thread both use them.
 */
package com.bravario.yunclassroom.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bravario.yunclassroom.audio.view.WaveSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone as 16-bit mono PCM and draws its level on a WaveSurfaceView.
 * stop() pauses and saves everything recorded so far as one WAV file; the next start()
 * appends to the same recording; discard() deletes it, so the next start() begins a new one.
 */
public class AudioWaveRecorder {
    public static final int SAMPLE_RATE = 16000;

    public interface RecordCallback {
        void onSaved(String path);

        void onCancelled();
    }

    public boolean isRecording;

    private final WaveSurfaceView surface;
    private final File dir;
    private RecordCallback callback;
    private File pcmFile;
    private File wavFile;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean failed;

    public AudioWaveRecorder(Context context, WaveSurfaceView surface, String dir) {
        this.surface = surface;
        this.dir = new File(dir);
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (isRecording) {
            return;
        }
        // Only a new recording gets new file names; after stop() the same pcm file is reopened and
        // appended to.
        if (pcmFile == null) {
            dir.mkdirs();
            String name = "voice_" + System.currentTimeMillis();
            pcmFile = new File(dir, name + ".pcm");
            wavFile = new File(dir, name + ".wav");
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // At least SAMPLE_RATE / 5 = 3200 bytes, which is 1600 samples or 100 ms of audio per
        // read.
        final int size = Math.max(minSize, SAMPLE_RATE / 5);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // If the microphone can't be opened, the recorder reports a cancel and stays not
        // recording.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            if (callback != null) {
                callback.onCancelled();
            }
            return;
        }
        record.startRecording();
        failed = false;
        running = true;
        isRecording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(record, size / 2);
            }
        }, "audio-recorder");
        thread.start();
    }

    private void capture(AudioRecord record, int samples) {
        short[] buffer = new short[samples];
        byte[] bytes = new byte[samples * 2];
        // Append mode is what lets a resumed recording continue the same pcm file.
        try (OutputStream out = new FileOutputStream(pcmFile, true)) {
            while (running) {
                int n = record.read(buffer, 0, samples);
                // A negative count is an AudioRecord error code; it ends capture and makes the
                // next stop() report a cancel.
                if (n < 0) {
                    failed = true;
                    break;
                }
                int peak = 0;
                for (int i = 0; i < n; i++) {
                    // Low byte first, as WAV requires: the sample 0x1234 becomes the bytes 0x34,
                    // 0x12.
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    peak = Math.max(peak, Math.abs((int) buffer[i]));
                }
                out.write(bytes, 0, 2 * n);
                if (surface != null && n > 0) {
                    surface.addLevel(peak / 32768f);
                }
            }
        } catch (IOException e) {
            failed = true;
        }
        record.stop();
        record.release();
    }

    /** Pauses the recording and saves all of it so far; the callback gets the WAV path. */
    public void stop() {
        if (!isRecording) {
            return;
        }
        running = false;
        isRecording = false;
        try {
            // Joining first ensures the capture thread has closed and finished the pcm file before
            // writeWav reads it.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // writeWav runs only when capture did not fail; an IOException while writing also ends in
        // onCancelled.
        boolean saved = !failed && writeWav();
        if (callback != null) {
            if (saved) {
                callback.onSaved(wavFile.getAbsolutePath());
            } else {
                callback.onCancelled();
            }
        }
    }

    /** Deletes the recording; the next start() begins a new file. */
    public void discard() {
        if (pcmFile != null) {
            pcmFile.delete();
            wavFile.delete();
        }
        pcmFile = null;
        wavFile = null;
        if (surface != null) {
            surface.clear();
        }
    }

    private boolean writeWav() {
        // The header sizes come from the pcm length: one second of audio gives a dataSize of 32000
        // and a RIFF size of 36 + 32000 = 32036.
        long dataSize = pcmFile.length();
        try (InputStream in = new FileInputStream(pcmFile);
             OutputStream out = new FileOutputStream(wavFile)) {
            out.write(ascii("RIFF"));
            out.write(le(36 + dataSize, 4));
            out.write(ascii("WAVEfmt "));
            out.write(le(16, 4));
            // PCM format 1 and 1 channel, then a byte rate of 16000 × 2 = 32000, a block align of
            // 2 bytes and 16 bits per sample.
            out.write(le(1, 2));
            out.write(le(1, 2));
            out.write(le(SAMPLE_RATE, 4));
            out.write(le(SAMPLE_RATE * 2, 4));
            out.write(le(2, 2));
            out.write(le(16, 2));
            out.write(ascii("data"));
            out.write(le(dataSize, 4));
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] le(long value, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            // Lowest byte first: le(16, 4) gives 16, 0, 0, 0.
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }
}
