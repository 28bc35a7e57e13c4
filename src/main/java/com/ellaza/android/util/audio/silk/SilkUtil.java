package com.ellaza.android.util.audio.silk;

import com.ellaza.android.util.audio.SampleRateDetector;

/**
 * SILK编解码器.
 * 
 */
public class SilkUtil {
	static {
		// Every native method below needs this library. If it cannot be loaded, the first use of
		// the class fails with UnsatisfiedLinkError.
		System.loadLibrary("silk_codec");
	}
	// ===================================== encoder ========================================
	/**
	 * 获取SILK版本信息.
	 * 
	 * @return 版本号字符串
	 */
	public native String getVersion();

	/**
	 * 初始化编码器.
	 */
	public static native int initEncoder(int mode, int sample, int channels,
			int max_internal_audio_size_ms, int complexity, int use_dtx,
			int use_in_band_fec, int target_rate, int tick,
			int packet_loss_percentage);

	/**
	 * 编码音频数据.
	 * 
	 * @param tag
	 *            标记是否是第一帧
	 * @param inputBytes
	 *            以short表示的PCM数据
	 * @param lengthInBytes
	 *            数据长度
	 * @param outputBytes
	 *            输出目标数据
	 * @return 编码后的数据长度(字节)
	 */
	public static native int encode(boolean tag, short[] inputBytes,
			int lengthInBytes, byte[] outputBytes);

	/**
	 * 刷新编码后的数据.
	 * 
	 * @param outputBytes
	 *            目标输出对象
	 * @return  输出结果的长度(字节)
	 */
	public static native int flushEncoder(byte[] outputBytes);

	/**
	 * 关闭编码器.
	 */
	public static native void closeEncoder();
	
	// ===================================== decoder ========================================

	/**
	 * 初始化解码器.
	 * 
	 * @param sample
	 *            采样率
	 */
	public static native int initDecoder(int sample, boolean bool);
	
	/**
	 * 解码音频数据.
	 * 
	 * @param tag
	 *            标记是否是第一帧
	 * @param inputBytes
	 *            SILK数据
	 * @param lengthInBytes
	 *            数据长度
	 * @param outputBytes
	 *            以short表示的输出目标数据
	 * @return 解码后的PCM数据长度
	 */
	public static native int decode(boolean tag, byte[] inputBytes,
			int lengthInBytes, short[] outputBytes);
	
	/**
	 * 关闭解码器.
	 */
	public static native void closeDecoder();
	
	/**
	 * 通过错误码返回错误信息.
	 * 
	 * @param errorcode
	 *            错误码.
	 * @return 错误信息.
	 */
	public native static String getErrorMsgByCode(int errorcode);
	
	/**
	 * Detected once, when the class is initialised. It is 0 if no probed rate was accepted, and
	 * both the recorder and the player then use that value.
	 */
	protected static final int SAMPLE_RATE = SampleRateDetector.detectSampleRate();

	protected static final int MODE_STREAM = 1;
	/**
	 * indicates AudioRecord state is ready to use
	 */
	protected static final int STATE_INITIALIZED = 1;
	
	/**
	 * These match the platform AudioFormat mono channel masks. The input and output masks have
	 * different values, so they cannot be swapped.
	 */
	protected static final int CHANNEL_IN_MONO = 16;
	protected static final int CHANNEL_OUT_MONO = 4;

	protected static final int ENCODING_PCM_16BIT = 2;
	
	/**
	 * indicates the player is paused
	 */
	protected static final int PLAYSTATE_PAUSED = 2;
}
