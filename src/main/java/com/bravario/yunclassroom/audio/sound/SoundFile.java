/*
 * create checks the RIFF/WAVE header, then walks the chunks. A fmt chunk sets the rate and channel
 * count, other chunks are skipped, and the first data chunk is read, averaged to mono and passed
 * to computeGains, which ends the parse. WAV fields are little-endian, so the read helpers reverse
 * DataInputStream's big-endian values. A fmt chunk must come before data, and reaching the end of
 * the stream before any data chunk throws an EOFException.
 */
package com.bravario.yunclassroom.audio.sound;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;

/**
 * A decoded 16-bit PCM WAV file (as AudioWaveRecorder writes it): its samples mixed to mono,
 * and one gain (the RMS level) for each frame of SAMPLES_PER_FRAME samples, for the waveform.
 */
public class SoundFile {
    public static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /** Returns false to stop decoding. */
        boolean reportProgress(double fractionComplete);
    }

    private int sampleRate;
    private short[] samples;
    private int[] frameGains;

    /** Decodes the file; null when the listener stops it. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (!"RIFF".equals(tag(in))) {
                throw new IOException("not a RIFF file: " + path);
            }
            readInt(in);
            if (!"WAVE".equals(tag(in))) {
                throw new IOException("not a WAVE file: " + path);
            }
            SoundFile file = new SoundFile();
            int channels = 0;
            while (true) {
                String id = tag(in);
                int size = readInt(in);
                if ("fmt ".equals(id)) {
                    int format = readShort(in);
                    channels = readShort(in);
                    file.sampleRate = readInt(in);
                    // Skips the byte rate (4 bytes) and block align (2 bytes) fields.
                    in.skipBytes(6);
                    int bits = readShort(in);
                    // A fmt chunk can be longer than 16 bytes; the extra bytes are skipped.
                    in.skipBytes(size - 16);
                    if (format != 1 || bits != 16 || channels < 1) {
                        throw new IOException("not 16-bit PCM: " + path);
                    }
                } else if ("data".equals(id)) {
                    if (channels == 0) {
                        throw new IOException("data before fmt: " + path);
                    }
                    // size is in bytes: 64000 bytes of stereo audio give 64000 / 2 / 2 = 16000
                    // mono samples.
                    int count = size / 2 / channels;
                    file.samples = new short[count];
                    for (int i = 0; i < count; i++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            // readShort returns 0 to 65535; the cast restores the sign, so 65535
                            // becomes -1.
                            sum += (short) readShort(in);
                        }
                        // Averaged across channels, with integer division truncating toward zero.
                        file.samples[i] = (short) (sum / channels);
                        // Progress is reported at the first sample and at every 65536th after it;
                        // a false return abandons decoding, and create returns null.
                        if (listener != null && i % 65536 == 0
                                && !listener.reportProgress((double) i / count)) {
                            return null;
                        }
                    }
                    file.computeGains();
                    return file;
                } else {
                    // Chunks are padded to an even length, so an odd size skips one extra byte.
                    in.skipBytes(size + (size & 1));
                }
            }
        }
    }

    private void computeGains() {
        // Rounds up so that a partial last frame counts: 2500 samples make 3 frames, the last one
        // holding 452 samples.
        int frames = (samples.length + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[frames];
        for (int f = 0; f < frames; f++) {
            int end = Math.min(samples.length, (f + 1) * SAMPLES_PER_FRAME);
            double sum = 0;
            for (int i = f * SAMPLES_PER_FRAME; i < end; i++) {
                sum += (double) samples[i] * samples[i];
            }
            // The root mean square over the frame's real sample count, so a short last frame is
            // not averaged down.
            frameGains[f] = (int) Math.sqrt(sum / (end - f * SAMPLES_PER_FRAME));
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public short[] getSamples() {
        return samples;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    private static String tag(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static int readInt(DataInputStream in) throws IOException {
        // DataInputStream reads big-endian, and reversing the bytes gives the WAV's little-endian
        // value.
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShort(DataInputStream in) throws IOException {
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }
}
