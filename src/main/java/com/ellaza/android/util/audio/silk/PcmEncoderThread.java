/*
 * Encodes queued 16-bit PCM frames into SILK on a dedicated Looper thread and writes the result to
 * a file. The recording side calls addFrame to queue copies of each read, and the AudioRecord
 * periodic notification, delivered on this thread's handler, encodes one queued frame per call.
 * MSG_INIT must reach the handler before encoding starts, since it sets up the native encoder and
 * marks the next frame as first; MSG_STOP drains the queue, flushes and closes the encoder and
 * file, calls the finish listener and ends the looper. The firstFrame flag is static, so it is
 * shared by every instance.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 编码{@link AudioRecord}录制的PCM数据, 并监听编码状态.
 * 
 * 
 */
public class PcmEncoderThread extends Thread implements
		AudioRecord.OnRecordPositionUpdateListener {
	/**
	 * 编码结束
	 */
	static final int MSG_STOP = 1;

	/**
	 * 初始化编码器 
	 */
	static final int MSG_INIT = 2;

	/**
	 * 是否是第一帧.
	 */
	private static boolean firstFrame;

	/**
	 * Released in run only after the handler exists; getHandler blocks on it, so callers never get
	 * the handler before the thread has created it.
	 */
	private CountDownLatch readyLatch = new CountDownLatch(1);
	private EncoderHandler handler;
	private Listener.SuccinctListener finishListener;
	/**
	 * Synchronized because addFrame runs on the recording thread while encodePending removes on
	 * this thread; frames are appended at the end and taken from index 0, so they are encoded in
	 * capture order.
	 */
	private List<PcmFrame> pendingFrames = Collections
			.synchronizedList(new ArrayList<PcmFrame>());
	private FileOutputStream outputStream;
	private byte[] encodedBuffer;

	public PcmEncoderThread(String outputPath, int shortBufferInShorts)
			throws FileNotFoundException {
		outputStream = new FileOutputStream(outputPath);
		// The encoded output buffer is half the PCM length in samples, e.g. 1280 samples give a
		// 640-byte buffer.
		encodedBuffer = new byte[shortBufferInShorts / 2];
	}

	/**
	 * Closes the current stream before opening the new path, so later encoded data goes only to
	 * the new file, which FileOutputStream truncates.
	 */
	public void setOutputFile(String outputPath) throws FileNotFoundException {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		outputStream = new FileOutputStream(outputPath);
	}

	@Override
	public void run() {
		// The Looper must be prepared before EncoderHandler is built so the handler binds to this
		// thread; loop then blocks until MSG_STOP quits it.
		Looper.prepare();
		handler = new EncoderHandler(this);
		readyLatch.countDown();
		Looper.loop();
	}

	public void setFinishListener(Listener.SuccinctListener listener) {
		this.finishListener = listener;
	}

	public Handler getHandler() {
		try {
			readyLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return handler;
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		// Each notification encodes at most one frame; frames left over are drained when MSG_STOP
		// arrives.
		encodePending();
	}

	/**
	 * Returns the sample count of the frame it encoded, or 0 when the queue is empty, which is
	 * what ends the drain loop in MSG_STOP.
	 */
	private int encodePending() {
		int length = 0;
		if (pendingFrames.size() > 0) {
			PcmFrame frame = pendingFrames.remove(0);
			short[] pcmData = frame.getSamples();
			length = frame.getLength();
			int encodedLength = SilkUtil.encode(firstFrame, pcmData, length, encodedBuffer);
			firstFrame = false;
			if (encodedLength > 0) {
				try {
					outputStream.write(encodedBuffer, 0, encodedLength);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return length;
	}

	/**
	 * Order matters: flushed bytes are written before the stream is closed, and the listener runs
	 * only after the file and native encoder are closed.
	 */
	private void finishEncoding() {
		int encodedLength = SilkUtil.flushEncoder(encodedBuffer);
		if (encodedLength > 0) {
			try {
				outputStream.write(encodedBuffer, 0, encodedLength);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		SilkUtil.closeEncoder();
		if (finishListener != null) {
			finishListener.onEvent();
		}
	}
	
	public void addFrame(short[] pcmData, int pcmLength) {
		pendingFrames.add(new PcmFrame(pcmData, pcmLength));
	}

	private static class EncoderHandler extends Handler {
		WeakReference<PcmEncoderThread> ownerRef;

		EncoderHandler(PcmEncoderThread owner) {
			this.ownerRef = new WeakReference<PcmEncoderThread>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP:
				PcmEncoderThread owner = ownerRef.get();
				// Encodes every frame still queued before finishing, so audio captured just before
				// stop is kept.
				while (owner.encodePending() > 0) {
				}
				this.removeCallbacksAndMessages(null);
				owner.finishEncoding();
				getLooper().quit();
				break;
			case MSG_INIT:
				// Resetting firstFrame here makes the first encode after initialization tell the
				// native encoder it starts a new stream.
				firstFrame = true;
				EncoderConfig config = new EncoderConfig.Builder()
						.sampleRate(SilkUtil.SAMPLE_RATE)
						.useInBandFec(true)
						.build();
				SilkUtil.initEncoder(2, config.getSampleRate(),
						config.getChannels(), config.getMaxInternalAudioSizeMs(),
						config.getComplexity(), config.getUseDtx(),
						config.getUseInBandFec(), config.getTargetRate(),
						config.getTick(), config.getPacketLossPercentage());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The constructor clones the samples because the recorder reuses one buffer for every read;
	 * without the copy, queued frames would be overwritten by later reads.
	 */
	private class PcmFrame {
		private int length;
		private short[] samples;

		public PcmFrame(short[] samples, int length) {
			this.samples = samples.clone();
			this.length = length;
		}

		public short[] getSamples() {
			return samples;
		}

		public int getLength() {
			return length;
		}
	}
}
