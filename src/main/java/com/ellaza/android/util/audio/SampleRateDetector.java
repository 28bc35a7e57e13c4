/*
 * Finds a sample rate the device can record 16-bit PCM at, trying the listed rates in order and
 * caching the first that works in SampleRateHolder so later calls return it without probing.
 */
package com.ellaza.android.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.ellaza.android.config.SampleRateHolder;

/**
 * 用来检测系统所支持的采样率, {@link AudioPlayer}
 * {@link AudioRecorder},</br> 既可用来初始化播放器的采样率, 也可用来
 * 初始化录音器的采样率.
 * 
 */
public class SampleRateDetector {
	private final static int[] SAMPLE_RATES = { 24000, 44100, 16000, 32000,
			8000, 47250, 48000 };

	/**
	 * 检测并返回可用的采样率.
	 * 
	 * @return 可用的采样率
	 */
	public static int detectSampleRate() {
		int rate = SampleRateHolder.sampleRate.get();
		// Zero means nothing cached yet; if no listed rate works, 0 is returned and not stored, so
		// the next call probes again.
		if (rate == 0) {
			for (int sampleRate : SAMPLE_RATES) {
				try {
					int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
							AudioFormat.CHANNEL_IN_DEFAULT,
							AudioFormat.ENCODING_PCM_16BIT);
					// getMinBufferSize returns a negative error code for an unsupported rate.
					if (bufferSize >= 0) {// 找到可用的采样率
						rate = sampleRate;
						SampleRateHolder.sampleRate.set(rate);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rate;
	}
}
