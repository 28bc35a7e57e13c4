/*
 * Share callback for the SDK: when a share to SINA finishes, fails or is cancelled, it calls
 * LayoutUtils.proportional(). Other platforms and onStart do nothing.
 */
package com.umeng.social;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CustomShareListener implements UMShareListener {
	
	@Override
	public void onStart(SHARE_MEDIA share_media) {
		
	}

	@Override
	public void onResult(SHARE_MEDIA share_media) {
		updateDislayMetrics(share_media);
	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		updateDislayMetrics(share_media);
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		updateDislayMetrics(share_media);
	}

	
	/**
	 * The switch is on the enum, so a null share_media throws NullPointerException; only SINA
	 * leads to the layout call.
	 */
	private void updateDislayMetrics(SHARE_MEDIA share_media) {
		switch (share_media) {
		case SINA:
			LayoutUtils.proportional();
			break;
		default:
			break;
		}
	}
	
}
