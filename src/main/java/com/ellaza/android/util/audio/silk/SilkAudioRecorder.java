/*
 * Single process-wide recorder that captures mono 16-bit PCM from the microphone and saves it as
 * SILK through a PcmEncoderThread. start prepares the AudioRecord and encoder thread, starts
 * recording, then runs a pooled task that reads into pcmBuffer, queues each read as a frame and
 * updates the RMS volume until stop sets stopRequested. The task then stops the AudioRecord and
 * sends MSG_STOP; once encoding ends the finish listener clears recording and reports the path and
 * duration. recording stays true from start until encoding finishes, so a start in that window
 * only reports an error.
 */
package com.ellaza.android.util.audio.silk;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.audio.AudioRecorder;

import java.io.FileNotFoundException;

/**
 * SILK音频录制器.
 * <p>
 * 所生成的文件为SILK格式的音频数据, 单声道录制.
 * </p>
 * 
 */
public class SilkAudioRecorder implements AudioRecorder {
	
	private AudioRecord recorder = null;
	private PcmEncoderThread encoderThread;
	private String outputPath;
	private long startTime;
	private int bufferSize;
	private short[] pcmBuffer;
	/**
	 * Volatile because stop writes it on the caller's thread while the pooled read loop polls it.
	 */
	private volatile boolean stopRequested;
	private RecordCallback callback;
	/**
	 * 当前音量值
	 */
	private int volume;
	/**
	 * Upper bound for getVolume; getRawVolume returns the value unclamped.
	 */
	private static final int MAX_VOLUME = 10000;
	/**
	 * 录音状态
	 */
	private boolean recording;
	/**
	 * Elapsed time captured by stop, returned by getDuration once recording is false.
	 */
	private int recordedDuration;
	private SilkAudioRecorder() {
		recording = false;
	}

	public static AudioRecorder getInstance() {
		return RecorderHolder.instance;
	}

	@Override
	public synchronized void start(String outputPath) {
		/*
		 * 如果正在录音, 直接返回不启动录音并提示用户.
		 */
		if (recording) {
			if (callback != null) {
				callback.onError(new Throwable("正在录制中, 禁止新开启录音"));
			}
			return;
		}
		this.outputPath = outputPath;
		if (prepareRecorder()) {
			if (recorder != null) {
				recorder.startRecording();
				if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
					Log.d(LogTag.AUDIO, "开始录制: " + this.outputPath);
				}
				recording = true;
			}

			// Duration is measured from here, just after recording begins.
			startTime = SystemClock.elapsedRealtime();
			stopRequested = false;
			// The read loop keeps this instance even if release later clears the field.
			final AudioRecord audioRecord = recorder;
			GlobalThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
					// getHandler blocks until the encoder thread is running, so the encoder is
					// initialized from this task before its first frame is queued.
					Message.obtain(encoderThread.getHandler(),
							PcmEncoderThread.MSG_INIT).sendToTarget();
					while (!stopRequested) {
						if (audioRecord != null) {
							// The short[] overload counts samples, at most bufferSize, which is
							// the length of pcmBuffer.
							int readBytes = audioRecord.read(pcmBuffer, 0,
									bufferSize);
							if (readBytes > 0) {
								encoderThread.addFrame(pcmBuffer, readBytes);
								computeVolume(pcmBuffer, readBytes);
							}
						}
					}
					if (audioRecord != null) {
						try {
							audioRecord.stop();
						} catch (IllegalStateException e) {
							// The recorder was already released.
						}
					}
					if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
						Log.d(LogTag.AUDIO, "录音停止");
					}
					// Sent after the last read, so the encoder drains every queued frame before
					// finishing and calling the finish listener.
					Message.obtain(encoderThread.getHandler(),
							PcmEncoderThread.MSG_STOP).sendToTarget();
				}

				// Root mean square of the read, e.g. samples 3 and -4 give sqrt((9 + 16) / 2) =
				// 3.53, stored as 3.
				private void computeVolume(short[] buffer, int length) {
					double volume = 0;
					for (int i = 0; i < length; i++) {
						volume += buffer[i] * buffer[i];
					}
					if (length > 0) {
						SilkAudioRecorder.this.volume = (int) Math.sqrt(volume
								/ length);
					}
				}
			});
		}
	}

	/**
	 * Return the root mean square value of PCM amplitude.
	 * 
	 * @return RMS amplitude
	 */
	public int getRawVolume() {
		return volume;
	}

	@Override
	public int getVolume() {
		// e.g. a raw value of 12000 is reported as 10000.
		return volume < MAX_VOLUME ? volume : MAX_VOLUME;
	}

	@Override
	public void release() {
		// Frees only the AudioRecord; the encoder thread is left as it is.
		if (recorder != null) {
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public void setCallback(RecordCallback callback) {
		this.callback = callback;
	}

	@Override
	public void stop() {
		// Only requests the stop; recording stays true until the encoder finishes. A startTime of
		// 0 means no recording was ever started, so no duration is taken.
		stopRequested = true;
		if (startTime != 0) {
			recordedDuration = (int) (SystemClock.elapsedRealtime() - startTime);
		}
	}

	/**
	 * 返回录制完成后音频时长(毫秒).
	 * 
	 * @return 音频时长
	 */
	public int getDuration() {
		// While recording, the time since start; afterwards the value captured by stop, which is
		// what the finish listener reports because it clears recording first.
		return recording ? (int) (SystemClock.elapsedRealtime() - startTime)
				: recordedDuration;
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	private boolean prepareRecorder() {
		boolean result = true;
		if (recorder == null || recorder.getState() != SilkUtil.STATE_INITIALIZED) {
			bufferSize = AudioRecord.getMinBufferSize(SilkUtil.SAMPLE_RATE,
					SilkUtil.CHANNEL_IN_MONO, SilkUtil.ENCODING_PCM_16BIT);
			// Samples in 20 ms; e.g. at 16000 Hz it is 320, and a minimum of 1000 is rounded up to
			// 1280.
			int minChunkSize = SilkUtil.SAMPLE_RATE / 50;
			if (bufferSize % minChunkSize != 0) {
				bufferSize += (minChunkSize - (bufferSize % minChunkSize));
			}
			pcmBuffer = new short[bufferSize];
			recorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC, SilkUtil.SAMPLE_RATE,
					SilkUtil.CHANNEL_IN_MONO,
					SilkUtil.ENCODING_PCM_16BIT, bufferSize);
			if (recorder.getState() != SilkUtil.STATE_INITIALIZED) {
				if (callback != null) {
					callback.onError(new Throwable("设备不支持录制采样..."));
				}
				return false;
			}
			// A notification every 20 ms of audio drives the encoder's onPeriodicNotification,
			// encoding one queued frame each time.
			recorder.setPositionNotificationPeriod(minChunkSize);
		}
		// A new encoder thread is needed when none exists or the last one ended, which happens
		// once MSG_STOP quits its looper.
		if (this.encoderThread == null || !this.encoderThread.isAlive()) {
			try {
				this.encoderThread = new PcmEncoderThread(outputPath,
						bufferSize);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(e);
				}
				return false;
			}
			encoderThread.setFinishListener(new Listener.SuccinctListener() {
				@Override
				public void onEvent() {
					// Runs on the encoder thread after the file and encoder are closed.
					recording = false;
					if (Log.isLoggable(LogTag.AUDIO, android.util.Log.VERBOSE)) {
						Log.d(LogTag.AUDIO, "编码结束, 完成录音");
					}
					if (SilkAudioRecorder.this.callback != null) {
						SilkAudioRecorder.this.callback.onRecordFinished(
								SilkAudioRecorder.this.outputPath,
								getDuration());
					}
				}
			});
			encoderThread.start();
			// Passing the encoder handler makes position notifications run on the encoder thread.
			recorder.setRecordPositionUpdateListener(encoderThread,
					encoderThread.getHandler());
			return result;
		}
		// A still-running encoder thread is reused and only pointed at the new file.
		if (this.encoderThread != null && this.encoderThread.isAlive()) {
			try {
				this.encoderThread.setOutputFile(outputPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(e);
				}
				result = false;
			}
		}
		return result;
	}

	private static class RecorderHolder {
		private static SilkAudioRecorder instance = new SilkAudioRecorder();
	}
}
