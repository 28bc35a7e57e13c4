/*
 * App-side share platform codes: each constant pairs an isOurPlatform flag with a platCode, and
 * UMengSocialComponent uses that platCode as the key to find the matching SHARE_MEDIA.
 */
package com.umeng.social;

public enum PlatformCode {
	// =========== 分享平台 ====================
	/**
	 * 微信好友：平台序列为1
	 */
	WEIXIN(false, 1),
	/**
	 * 微信的朋友圈：平台序列为2
	 */
	WEIXIN_CIRCLE(false, 2),
	/**
	 * 新浪微博：平台序列为3
	 */
	SINA(false, 3),
	/**
	 * 短信：平台序列为4
	 */
	SMS(false, 4),
	
	QQ(false, 5),
	
	// ============ 自定义平台 ===================
	/**
	 * 车机
	 */
	CAR(true,6);
	
	/**
	 * True only for CAR, which has no SHARE_MEDIA mapping and is shown as a custom button instead.
	 */
	private boolean isOurPlatform = false;
	private int platCode;

	PlatformCode(boolean isOurPlatform, int platCode) {
		this.isOurPlatform = isOurPlatform;
		this.platCode = platCode;
	}

	public boolean isOurPlatform() {
		return isOurPlatform;
	}

	public int getPlatCode() {
		return platCode;
	}
}
