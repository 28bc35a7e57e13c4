package com.ellaza.android.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.query.bean.Poi;
import com.umeng.social.PlatformCode;
import com.umeng.social.UMengSocialComponent;
import com.umeng.social.UMengSocialComponent.ShareContent;
import com.umeng.social.UMengSocialComponent.ShareType;
import com.umeng.social.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share chooser: one entry per platform set; a share platform shares the content through
 * UMengSocialComponent (or says the app is missing); "车机" opens Send2CarPage for the place.
 */
public class ShareDialog {
	private static final ShareDialog INSTANCE = new ShareDialog();
	private PlatformCode[] platformCodes = new PlatformCode[0];
	private ShareType shareType = ShareType.WEB;
	private ShareContent shareContent = new ShareContent();
	private Poi poi;
	private AlertDialog dialog;

	public static ShareDialog getInstance() {
		return INSTANCE;
	}

	public ShareDialog setPlatformCodes(PlatformCode... platformCodes) {
		this.platformCodes = platformCodes;
		return this;
	}

	public ShareDialog setShareType(ShareType shareType) {
		this.shareType = shareType;
		return this;
	}

	public ShareDialog setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
		return this;
	}

	public ShareDialog setPoi(Poi poi) {
		this.poi = poi;
		return this;
	}

	private static String label(PlatformCode code) {
		switch (code) {
		case WEIXIN:
			return "微信好友";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case SINA:
			return "新浪微博";
		case SMS:
			return "短信";
		case QQ:
			return "QQ";
		default:
			return "车机";
		}
	}

	public void show() {
		Activity activity = GlobalUtil.getMainActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dismiss();
		String[] items = new String[platformCodes.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = label(platformCodes[i]);
		}
		dialog = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						share(platformCodes[which]);
					}
				}).create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private void share(PlatformCode code) {
		Activity activity = GlobalUtil.getMainActivity();
		if (code.isOurPlatform()) {
			Send2CarPage page = new Send2CarPage();
			page.getPageData().setPoi(poi);
			PageManager.go(page);
			return;
		}
		UMengSocialComponent component = UMengSocialComponent.getInstance();
		SHARE_MEDIA media = component.findShareMedia(code);
		if (media == null || !Utils.isAppInstall(media)) {
			component.confirmPlatForm(media);
			return;
		}
		ShareContent c = shareContent;
		switch (shareType) {
		case IMAGE:
			if (c.getImageUrl() != null) {
				component.shareSinglePlatform(media, c.getTitle(), c.getDescription(), null, c.getImageUrl(), activity);
			} else {
				component.doShareLocalImage(activity, media, c.getLocalImageResId());
			}
			break;
		case FILE:
			component.doShareFile(activity, media, c.getTitle(), c.getDescription(), c.getFile());
			break;
		case TEXT:
			component.doShareText(activity, media, c.getTitle(), c.getDescription());
			break;
		default:
			if (c.getWebIconUrl() != null) {
				component.doShareWeb(activity, media, c.getWebUrl(), c.getTitle(), c.getDescription(), c.getWebIconUrl());
			} else {
				component.doShareWeb(activity, media, c.getWebUrl(), c.getTitle(), c.getDescription(), c.getWebIconResId());
			}
			break;
		}
	}
}
