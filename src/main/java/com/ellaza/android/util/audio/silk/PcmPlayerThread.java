/*
 * Decodes a SILK file stream to PCM and writes it into a shared AudioTrack on a dedicated,
 * audio-priority Looper thread. play stops any current run, waits until the handler exists, then
 * posts MSG_DECODE carrying the stream and callback. The handler decodes chunk by chunk inside
 * that one message until stopped is set or a chunk yields no samples, then posts MSG_STOP, which
 * closes the native decoder and the stream and reports onComplete. The stopped flag, changed
 * through synchronized stopTrack, lets each decode run post MSG_STOP at most once.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.audio.AudioPlayer.PlayCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * 负责将SILK数据解码为PCM并播放的线程.
 * 
 */
public class PcmPlayerThread extends Thread implements
		AudioTrack.OnPlaybackPositionUpdateListener {
	public static final int MSG_STOP = 1;
	public static final int MSG_DECODE = 2;
	private AudioTrack track;
	private byte[] byteBuffer;
	private short[] pcmBuffer;
	private CountDownLatch readyLatch;
	/**
	 * Starts true so stopTrack does nothing before the first decode run; MSG_DECODE clears it.
	 */
	private boolean stopped = true;
	private PlayerHandler handler;

	public PcmPlayerThread(AudioTrack track, int bufferInBytes, int shortBufferInShorts) {
		this.track = track;
		byteBuffer = new byte[bufferInBytes];
		pcmBuffer  = new short[shortBufferInShorts];
		readyLatch = new CountDownLatch(1);
	}

	/**
	 * When play is true the caller is cutting playback short, so the track is paused and flushed
	 * to drop buffered audio; when false, decoding has simply run out and buffered audio is left
	 * to finish.
	 */
	private synchronized void stopTrack(boolean play) {
		if (!stopped) {
			stopped = true;
			if (play) {
				track.pause();
				track.flush();
			}
			Message.obtain(handler, MSG_STOP).sendToTarget();
		}
	}

	public void stopPlayback() {
		stopTrack(true);
		// Clearing the callback keeps a MSG_STOP handled after this point from reporting
		// onComplete to the old caller.
		handler.setCallback(null);
	}

	/**
	 * Ends the thread once the messages already queued (such as the MSG_STOP from stopPlayback)
	 * have run.
	 */
	public void quit() {
		handler.getLooper().quitSafely();
	}

	public void play(@NonNull FileInputStream stream, PlayCallback callback) {
		// Ends any run still decoding first, so two requests never feed the track at once.
		stopTrack(true);
		/*
		 * 防止启动解码播放的时候线程还没有创建完成.
		 */
		try {
			readyLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message.obtain(handler, MSG_DECODE, new PlayRequest(stream, callback)).sendToTarget();
	}

	@Override
	public void run() {
		// Urgent audio priority helps keep the track supplied without gaps.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		Looper.prepare();
		handler = new PlayerHandler();
		readyLatch.countDown();
		Looper.loop();
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
	}
	
	private class PlayRequest {
		FileInputStream stream;
		PlayCallback callback;

		PlayRequest(FileInputStream stream, PlayCallback callback) {
			this.stream = stream;
			this.callback = callback;
		}
	}

	private class PlayerHandler extends Handler {
		private boolean firstFrame;
		private PlayCallback callback;
		private FileInputStream inputStream;

		private void setCallback(PlayCallback callback) {
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP:
				// Releases the decoder set up by the matching MSG_DECODE and closes that run's
				// stream.
				SilkUtil.closeDecoder();
				if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
					Log.d(LogTag.AUDIO, "回收解码器...");
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onComplete();
				}
				break;
			case MSG_DECODE:
				// The decoder is initialized per request and closed in MSG_STOP, so each file
				// starts with a fresh decoder.
				SilkUtil.initDecoder(SilkUtil.SAMPLE_RATE, true);
				PlayRequest request = (PlayRequest) msg.obj;
				callback = request.callback;
				inputStream = request.stream;
				stopped = false;
				firstFrame = true;
				track.play();
				if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
					Log.d(LogTag.AUDIO, "开始解码工作...");
				}
				try {
					// The loop runs inside handleMessage, so this thread handles no other message
					// until it ends; other threads stop it by setting stopped through stopTrack.
					while (!stopped && decodeChunk()) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
					Log.d(LogTag.AUDIO, "解码停止...");
				}
				// Posts MSG_STOP without flushing; if stopPlayback already set stopped, this does
				// nothing.
				stopTrack(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

		private boolean decodeChunk() throws IOException {
			boolean hasData = false;
			// At end of stream read returns -1, which is passed to decode unchanged; the loop ends
			// once decode yields no samples.
			int bytesRead = inputStream.read(byteBuffer);
			// firstFrame is true only for the first chunk after initDecoder.
			int shortDecoded = SilkUtil.decode(firstFrame, byteBuffer, bytesRead, pcmBuffer);
			firstFrame = false;
			if (shortDecoded > 0) {
				track.write(pcmBuffer, 0, shortDecoded);
				hasData = true;
			}
			return hasData;
		}
	}
}
