/*
 * Process-wide AudioPlayer that plays SILK files through one streaming AudioTrack and one
 * PcmPlayerThread, both created lazily by prepareTrack. play opens the file, makes sure the track
 * and thread exist, starts the track and hands the stream to the thread. stop ends the current
 * decode run and reports onComplete; release ends the thread and frees the track, so the next play
 * builds both again. Failures opening the file or creating the track go to the callback's onError.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.AudioPlayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SILK音频播放器.
 * 
 */
public class SilkAudioPlayer implements AudioPlayer {
	private PcmPlayerThread decoderThread;
	private boolean playing = false;
	private PlayCallback callback;
	private AudioTrack track = null;
	private int bufferSize;
	private int bufferFactor;

	/**
	 * The holder class creates the single instance the first time getInstance is called.
	 */
	public static AudioPlayer getInstance() {
		return PlayerHolder.instance;
	}

	@Override
	synchronized public void play(String file, PlayCallback callback) {
		// Stored so prepareTrack can report errors and stop can report completion.
		this.callback = callback;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (this.callback != null) {
				this.callback.onError(e);
			}
			return;
		}
		if (prepareTrack()) {
			track.play();

			decoderThread.play(inputStream, callback);
			playing = true;
		} else {
			// No decoder thread took the stream, so it is closed here.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stop() {
		// decoderThread exists only after an earlier successful play().
		if (decoderThread != null) {
			decoderThread.stopPlayback();
		}
		playing = false;
		// Completion is reported here even when nothing was playing.
		if (callback != null) {
			callback.onComplete();
		}
		if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
			Log.d(LogTag.AUDIO, "播放停止");
		}
	}

	@Override
	public boolean isPlaying() {
		// Reads the track's real state rather than the playing field.
		return (null != track && track.getState() != AudioTrack.STATE_UNINITIALIZED && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
	}

	@Override
	public void release() {
		// The decoder thread writes to this track, so it ends with it; the next play() starts a new one.
		if (decoderThread != null) {
			decoderThread.stopPlayback();
			decoderThread.quit();
			decoderThread = null;
		}
		if (track != null) {
			if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
				track.stop();
			track.release();
			track = null;
			playing = false;
		}
	}

	private boolean prepareTrack() {
		boolean result = true;
		// The track is rebuilt only when missing or not initialized; otherwise the existing one
		// and its bufferSize are reused.
		if (track == null || track.getState() != SilkUtil.STATE_INITIALIZED) {
			bufferFactor = 128;
			try {
				bufferSize = AudioTrack.getMinBufferSize(
						SilkUtil.SAMPLE_RATE, SilkUtil.CHANNEL_OUT_MONO, SilkUtil.ENCODING_PCM_16BIT);
				// Doubles until at least 7680 (128 * 60), e.g. a minimum of 3000 becomes 6000,
				// then 12000.
				while (bufferSize < bufferFactor * 60) {
					bufferSize *= 2;
				}
				track = new AudioTrack(AudioManager.STREAM_MUSIC, SilkUtil.SAMPLE_RATE,
						SilkUtil.CHANNEL_OUT_MONO, SilkUtil.ENCODING_PCM_16BIT, bufferSize,
						SilkUtil.MODE_STREAM);
				if (track.getState() != SilkUtil.STATE_INITIALIZED) {
					result = false;
					if (callback != null) {
						callback.onError(new Throwable("播放器初始化错误..."));
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(e);
				}
				result = false;
			}
		}
		if (result && this.decoderThread == null) {
			// bufferFactor becomes the SILK read size, 128 bytes per chunk, and bufferSize the PCM
			// output length in samples.
			decoderThread = new PcmPlayerThread(track, bufferFactor, bufferSize);
			decoderThread.start();
		}
		return result;
	}

	private static class PlayerHolder {
		private static SilkAudioPlayer instance = new SilkAudioPlayer();
	}
}
