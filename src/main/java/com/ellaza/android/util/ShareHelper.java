/*
 * Starts sharing of a point of interest. The entry points store a title, subtitle and Poi in
 * static fields, then request a share URL built from the point's name, address, coordinates and
 * codes. When the request calls back, the shared callback reads those fields and makes sure a
 * local icon file exists. It then opens the singleton ShareDialog with a web-page share for a
 * fixed set of platforms. Because the fields are static, the callback uses whatever the latest
 * entry point stored. The public shareWebPage methods open the same dialog directly, without a URL
 * request.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.dialog.ShareDialog;
import com.ellaza.android.util.path.PathHelper;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navipreview.R;
import com.umeng.social.PlatformCode;
import com.umeng.social.UMengSocialComponent.ShareContent;
import com.umeng.social.UMengSocialComponent.ShareType;

import java.io.File;
import java.io.IOException;

public class ShareHelper {
	public static final int TYPE_APP = 0;
	public static final int TYPE_POI = 1;
	public static final int TYPE_ROUTE = 2;
	/**
	 * Icon files live under PathHelper's root; ensureIconFile writes one from a drawable when its
	 * path is not a regular file.
	 */
	public static final String APP_ICON_PATH = PathHelper.getRootPath() + "share/app_icon.png";
	public static final String POI_ICON_PATH = PathHelper.getRootPath() + "share/poi_icon.png";
	public static final String ROUTE_ICON_PATH = PathHelper.getRootPath() + "share/route_icon.png";
	private static Poi sharePoi;
	private static String shareTitle;
	private static String shareSubtitle;

	/**
	 * Anything at the path that is not a regular file, such as a directory, is deleted before the
	 * icon is written. Once the file has been written, later shares reuse it.
	 */
	private static void ensureIconFile(Context context, int resId,
			String iconPath) {
		File file = new File(iconPath);
		if (!file.isFile()) {
			if (file.exists()) {
				file.delete();
			}
			saveIconFromResource(context, resId, iconPath);
		}
	}

	private static void saveIconFromResource(Context context, int resId,
			String iconPath) {
		// The cast requires the resource to be a bitmap drawable; any other drawable type throws
		// ClassCastException here. Save failures are only printed, and the share still goes on.
		BitmapDrawable bmDraw = (BitmapDrawable) context.getResources()
				.getDrawable(resId);
		Bitmap bm = bmDraw.getBitmap();
		try {
			BitmapHelper.save(bm, iconPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void shareNavi(Context context, Poi poi) {
		// In preview mode only a toast is shown. Otherwise a point that is not navigable is
		// skipped without any message.
		if (PreviewHelper.isPreview()) {
			ToastUtils.showLongToast(GlobalUtil.getContext().getString(
					R.string.preview_no_support));
		} else {
			if (poi.isNaviAvailable()) {
				shareTitle = poi.getFitName();
				shareSubtitle = poi.getAddress();
				sharePoi = poi;
				sharePoi(poi);
			}
		}
	}

	public static void shareSelectedPoi(Context context, Poi poi,
			String pointName, String addressText) {
		// The caller's name and address are used both for the dialog text and for the request
		// parameters, in place of the Poi's own values.
		shareTitle = pointName;
		shareSubtitle = addressText;
		sharePoi = poi;
		sharePoiWithInfo(poi, pointName, addressText);
	}

	/**
	 * One callback is shared by every URL request. It shares through the main activity from
	 * GlobalUtil rather than the context given to the entry point.
	 */
	private static ShareUrlRequest.Callback shareCallback = new ShareUrlRequest.Callback() {

		@Override
		public void onComplete(String difinitaUrl) {
			if (Log.isLoggable(LogTag.OUT_CALL, 2)) {
				Log.d(LogTag.OUT_CALL, " -->> " + difinitaUrl);
			}
			shareIconByType(TYPE_POI, GlobalUtil.getMainActivity(), shareTitle, shareSubtitle,
					difinitaUrl);
		}
	};

	private static void sharePoi(Poi poi) {
		sharePoiWithInfo(poi, null, null);
	}

	private static void sharePoiWithInfo(Poi poi, String name, String address) {
		// A null name or address falls back to the Poi's value; an empty address is then left out
		// of the request.
		if (name == null) {
			name = poi.getFitName();
		}
		if (address == null) {
			address = poi.getAddress();
		}
		if (Log.isLoggable(LogTag.UI, 2)) {
			Log.d(LogTag.UI, " Name-->> " + name);
		}
		if (Log.isLoggable(LogTag.UI, 2)) {
			Log.d(LogTag.UI, " Address-->> " + address);
		}
		ShareUrlRequest request = new ShareUrlRequest(UrlConstants.poiShareUrl, shareCallback);
		// Each key carries its own leading separator: # for the first parameter and & for the
		// rest.
		request.addParam("#name", name);
		if (!TextUtils.isEmpty(address)) {
			request.addParam("&address", address);
		}
		// Coordinates are held as integers scaled by 100000, so 11639750 becomes 116.3975.
		request.addParam("&lon", String.valueOf(poi.getLon() / 100000d));
		request.addParam("&lat", String.valueOf(poi.getLat() / 100000d));
		request.addParam("&aid", AppConstants.PRODUCT_CODE);
		request.addParam("&lc",
				NaviCoreUtil.point2KCode(poi.getPoint()));
		request.execute();
	}

	/** 分享到微信、朋友圈、微博、短信 */
	public static void shareWebPage(String title, String description,
			String webUrl, String webIconUrl, Context context) {
		// This call resolves to the varargs overload with four platforms; the context argument is
		// not passed on.
		shareWebPage(title, description, webUrl, webIconUrl, PlatformCode.WEIXIN,
				PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA,PlatformCode.SMS);
	}

	/**
	 * Only TYPE_POI and TYPE_ROUTE produce a share; TYPE_APP and any other value return before the
	 * dialog opens. The icon file is written to disk, but the dialog is given the drawable
	 * resource id.
	 */
	private static void shareIconByType(int iconType, Context context, String title,
			String description, String webUrl) {
		int resId;
		String iconPath = APP_ICON_PATH;
		switch (iconType) {
		case TYPE_POI:
			iconPath = POI_ICON_PATH;
			resId = R.drawable.ui8_wechat_poi_icon;
			ensureIconFile(context, R.drawable.ui8_wechat_poi_icon, iconPath);
			break;

		case TYPE_ROUTE:
			iconPath = ROUTE_ICON_PATH;
			resId = R.drawable.ui8_wechat_route_icon;
			ensureIconFile(context, R.drawable.ui8_wechat_route_icon, iconPath);
			break;

		default:
			return;
		}
		
		// Adds the CAR platform to the four that shareWebPage uses.
		shareWebPageWithIconRes(title, description, webUrl, resId,
				PlatformCode.WEIXIN,PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA,
				PlatformCode.SMS,PlatformCode.CAR);
	}
	
	public static void dismissShareDialog(Context context) {
		ShareDialog.getInstance().dismiss();
	}

	private static void shareContent(ShareType shareType,
			ShareContent shareContent, PlatformCode... platformCodes) {
		// An empty platform list is rejected with IllegalArgumentException before the dialog is
		// touched.
		if (platformCodes == null || platformCodes.length == 0) {
			throw new IllegalArgumentException("platform can not be empty");
		}
		
		// The dialog also receives the static sharePoi, whatever the last entry point stored, even
		// for plain web-page shares.
		ShareDialog.getInstance().setPlatformCodes(platformCodes).setShareType(shareType)
				.setShareContent(shareContent).setPoi(sharePoi).show();
	}

	public static void shareWebPage(final String title, final String description,
			final String webUrl, final String webIconUrl, PlatformCode... platformCodes) {
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(title).setDescription(description).setWebUrl(webUrl).setWebIconUrl(webIconUrl);
		shareContent(ShareType.WEB, shareContent, platformCodes);

	}
	
	public static void shareWebPageWithIconRes(final String title,
			final String description, final String webUrl, int iconResId, PlatformCode... platformCodes) {
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(title).setDescription(description).setWebUrl(webUrl).setWebIconResId(iconResId);
		shareContent(ShareType.WEB, shareContent, platformCodes);
	}
	
	public static void shareIllegalOverlay(Context context, Poi poi, NetOverlayType netOverlayType) {
		// The title and subtitle come from string resources chosen by overlay type. The URL
		// request still uses the Poi's own name and address, because sharePoi passes null for
		// both.
		shareTitle = GlobalUtil.getContext().getString(R.string.illegal_share_title);
		switch (netOverlayType) {
		case HIGH_INCIDENCE_ILLEGAL:
			shareSubtitle = GlobalUtil.getContext().getString(R.string.illegal_share_high_incidence_illegal);
			break;
		case ILLEGAL_PARKING:
			shareSubtitle = GlobalUtil.getContext().getString(R.string.illegal_share_illegal_parking);
			break;
		case BRIDGE_THREE_LIMIT:
			shareSubtitle = GlobalUtil.getContext().getString(R.string.illegal_share_bridge_three_limit);
			break;
		default:
			break;
		}
		sharePoi = poi;
		sharePoi(poi);
	}
}
