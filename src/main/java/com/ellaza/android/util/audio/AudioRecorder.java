package com.ellaza.android.util.audio;

/**
 * 音频录制器接口.
 * 
 */
public interface AudioRecorder {
	/**
	 * 启动录音.
	 * 
	 * @param outputPath
	 *            数据保存路径
	 */
	void start(String outputPath);
	
	/**
	 * Set this before start(). Setup errors and the finished notification go only to the callback
	 * held at that moment, and null turns them off.
	 */
	void setCallback(RecordCallback callback);

	/**
	 * 停止录音.
	 */
	void stop();

	/**
	 * 返回是否正在录音.
	 * 
	 * @return 正在录音为{@code true}, 否则为{@code false}.
	 */
	boolean isRecording();

	/**
	 * 返回当前音量
	 * 
	 * @return 当前音量值
	 */
	int getVolume();

	/**
	 * 释放录音器
	 */
	void release();

	/**
	 * 录音状态回调接口.
	 * 
	 */
	public interface RecordCallback {
		/**
		 * 录音完成后回调.
		 * 
		 * @param outputPath
		 *            数据保存路径
		 * @param recordedDuration
		 *            时长(毫秒)
		 */
		void onRecordFinished(String outputPath, int recordedDuration);

		/**
		 * 发生异常时回调.
		 * 
		 * @param throwable
		 *            异常信息
		 */
		void onError(Throwable throwable);
	}

}
