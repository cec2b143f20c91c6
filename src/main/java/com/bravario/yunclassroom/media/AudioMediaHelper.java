/*
 * Drives voice messages with one MediaRecorder and one MediaPlayer held in fields: startRecording
 * writes microphone audio to a file, getSmoothedAmplitude reads the live level while it runs, and
 * stopRecording finishes and frees the recorder. startPlaying prepares a local path or server
 * upload path in the background and starts it once ready, stopPlaying halts it, and a
 * CompletionListener hears when playback ends. The recording and playing flags are shared by
 * callers and the player callbacks; getDuration separately estimates a file's length from its
 * bytes.
 */
package com.bravario.yunclassroom.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.bravario.yunclassroom.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioMediaHelper implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
 
    private static final double SMOOTHING_FACTOR = 0.6 ;

    public static final int STATE_IDLE   = 0 ;
    public static final int STATE_ACTIVE = 1 ;
 
    private MediaRecorder recorder = null ;
    private MediaPlayer   player   = null ;

    /**
     * Carried between getSmoothedAmplitude calls and reset to 0 each time a recording starts
     * successfully.
     */
    private double smoothedAmplitude = 0 ;
 
    private boolean recording = false ;
    private boolean playing   = false ;
 

	private CompletionListener completionListener;

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

	// 录音
	public void startRecording(String outputFilePath) {
		recorder = new MediaRecorder();
		recorder.setOnErrorListener(this);
		recorder.setOnInfoListener(this);

		// MediaRecorder needs the source, then the output format, then encoder and output file,
		// all before prepare; another order makes those calls throw IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioEncodingBitRate(5900);

		recorder.setOutputFile(outputFilePath);

		// Replaces the listener registered above, so recorder errors reset the recorder held in
		// the field instead of reaching this class's onError.
		recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			@Override
			public void onError(MediaRecorder mediaRecorder, int arg1, int arg2) {
				recorder.reset();
			}
		});

        try {
            recorder.prepare();
            recorder.start();   // Recording is now started

            smoothedAmplitude = 0 ;
            recording = true;
        } catch (Exception e) {
            // On failure the recorder is released and cleared, so recording stays false and
            // getAmplitude returns 0.
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }
 
	/**
	 * Stops a recording that has been previously started.
	 */
	public void stopRecording() {

		if (recorder != null) {
			try {
				// Listeners are detached before stop so callbacks raised while stopping are not
				// delivered.
				recorder.setOnErrorListener(null);
				recorder.setOnInfoListener(null);
				recorder.setPreviewDisplay(null);
				recorder.stop();
			} catch (IllegalStateException e) {
				LogUtil.e("Exception", Log.getStackTraceString(e));
			} catch (RuntimeException e) {
				LogUtil.e("Exception", Log.getStackTraceString(e));
			} catch (Exception e) {
				LogUtil.e("Exception", Log.getStackTraceString(e));
			}
		}
		if (recorder != null) {
			recorder.release();
		}
		recorder = null;
		recording = false;
	}
 
    /**
     * getMaxAmplitude reports the highest level sampled since its previous call, here divided by
     * 1600; with no recorder the result is 0.
     */
    public double getAmplitude() {
        if (recorder != null)
            return (recorder.getMaxAmplitude() / 1600.0);
        else
            return 0 ;
 
    }
 
    public double getSmoothedAmplitude() {
        double amplitude = getAmplitude() ;
        // Exponential smoothing with weight 0.6 on the newest reading: from 0 with two readings of
        // 2.0, the result is 1.2 and then 0.6*2.0 + 0.4*1.2 = 1.68.
        smoothedAmplitude = SMOOTHING_FACTOR * amplitude + (1 - SMOOTHING_FACTOR) * smoothedAmplitude ;
        return smoothedAmplitude ;
    }

	// 播放
    public void startPlaying(String audioFileUrl) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer() ;
        try {
            // Set before preparation starts so the prepared callback knows to start; stopPlaying
            // clears it to cancel.
            playing = true ;
            player.setAudioStreamType(AudioManager.STREAM_MUSIC) ;

			// relative upload paths are resolved against the server host
			if (audioFileUrl.startsWith("/UploadFiles/CloudClassroom")) {
				player.setDataSource("http://app.cloudclass.example" + audioFileUrl);
			} else {
				player.setDataSource(audioFileUrl);
			}

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					if (playing) {
						mediaPlayer.start();
					}
				}
			});
            player.prepareAsync();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					playing = false;
					if (completionListener != null) {
						completionListener.onPlaybackCompleted();
					}
				}
			});
        } catch (IllegalArgumentException e) {
            // Any setup failure leaves playing false; the unprepared player stays in the field
            // until the next startPlaying releases it.
            e.printStackTrace();
            playing = false ;
        } catch (SecurityException e) {
            e.printStackTrace();
            playing = false ;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playing = false ;
        } catch (IOException e) {
            e.printStackTrace();
            playing = false ;
        }
    }

    /**
     * Whole seconds by integer division, e.g. 2500 ms gives 2; needs a player created by
     * startPlaying.
     */
    public int getPositionSeconds() {
        return player.getCurrentPosition() / 1000 ;
    }
 
    public int getPositionMillis() {
        return player.getCurrentPosition();
    }
 
    public void stopPlaying() {
        if (player != null) {
			// The flag is always cleared, so a pending preparation does not start playback.
			playing = false ;
			// The player is stopped but not released here; the next startPlaying releases it.
			if (player.isPlaying()) {
				player.stop();
			}
        }
    }

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// See android.media.MediaRecorder.OnErrorListener.onError
		if (mr != null) {
			try {
				mr.reset();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// See android.media.MediaRecorder.OnInfoListener.onInfo
	}

	public void setCompletionListener(CompletionListener listener) {
		this.completionListener = listener;
	}

	public interface CompletionListener {
		void onPlaybackCompleted();
	}

	/**
	 * Walks the file's frame headers: starting at offset 6, each header byte selects a size from
	 * packetSizes, the position skips that size plus the header byte, and each frame adds 20 to
	 * the result. Throws an IOException if the file cannot be opened.
	 */
	public static long getDuration(File file) throws IOException {
		long duration = -1;
		int[] packetSizes = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			// "r" mode fails if the file does not exist.
			randomAccessFile = new RandomAccessFile(file, "r");
			long length = file.length();
			int pos = 6;
			int frameCount = 0;
			int packetSize = 0;
			byte[] datas = new byte[1];

			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// A failed read (at or past the end) replaces the -1 start with (length - 6) /
					// 650 before leaving; frames counted so far are still added below.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// Bits 3 to 6 of the header pick the entry: a header byte of 0x3C gives (0x3C >>
				// 3) & 0x0F = 7, size 31, so the next header is 32 bytes on.
				packetSize = packetSizes[(datas[0] >> 3) & 0x0F];
				pos += packetSize + 1;
				frameCount++;
			}
			duration += frameCount * 20;

		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}

}
