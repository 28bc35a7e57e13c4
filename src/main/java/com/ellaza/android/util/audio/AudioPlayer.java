package com.ellaza.android.util.audio;

import android.support.annotation.Nullable;

/**
 * 音频播放器.
 * 
 */
public interface AudioPlayer {
	/**
	 * 播放音频数据.
	 * 
	 * @param path
	 *            数据路径
	 * @param callback
	 *            {@link PlayCallback} 状态回调
	 */
	void play(String path, @Nullable PlayCallback callback);

	/**
	 * 停止播放
	 */
	void stop();

	/**
	 * 是否正在播放.
	 * 
	 * @return 正在播放为{@code true}, 否则为{@code false}
	 */
	boolean isPlaying();

	/**
	 * 释放播放器.
	 */
	void release();

	/**
	 * 播放状态回调接口.
	 * 
	 */
	public interface PlayCallback {
		/**
		 * 播放完成后回调.
		 */
		void onComplete();

		/**
		 * 发生异常时回调.
		 * 
		 * @param throwable
		 *            异常信息
		 */
		void onError(Throwable throwable);
	}
}
