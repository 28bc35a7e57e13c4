/*
 * Shows one search result or the user's own location as a detail panel, with different layouts for
 * portrait and landscape. appear() drives the work: loadPoiData reads the page data into shared
 * fields (poi, clonedPoi, phones, kCode, myPoint, panelState), and refreshLayout then builds the
 * title, the address block, the center guide buttons, the style-specific info text, the photo
 * gallery and the bottom buttons from those fields. ActionListBuilder builds the clickable rows
 * from the same fields, so it must be created after loadPoiData. Clicks lead to route planning,
 * map, nearby, K code and share pages, and also save favorites or home and company addresses, or
 * dial a phone number.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.imagecache.BitmapCache;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiTag;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.util.GpsStateUtil;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.ShareHelper;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.dialog.RepeatTipDialog;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.StatusViewer;
import com.ellaza.android.viewer.bubble.AffectedTitleViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.webview.IntentLauncher;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the two layouts that the viewer base can inflate for this viewer.
 */
@ViewerSetting(layoutIds = { R.layout.lay_search_detail, R.layout.lay_land_search_detail })
public class SearchDetailViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener, AffectedTitleViewer {

	// In this class only MODE_NEARBY changes behavior, in the landscape buttons of
	// updateFavoriteButtons. Any other typeMode, MODE_ROUTE included, gets the default button set.
	public static final int MODE_NEARBY = 5;
	public static final int MODE_ROUTE = 6;

	// Each state combines orientation with whether the POI is the user's own location. loadPoiData
	// chooses the state, and ActionListBuilder.fillItems reads it to pick which rows to show.
	private static final int STATE_LAND_MY_POINT = 1;
	private static final int STATE_PORTRAIT_MY_POINT = 2;
	private static final int STATE_LAND_POI = 3;
	private static final int STATE_PORTRAIT_POI = 4;

	private final String TAG = "SearchDetailViewer";

	private Context context;
	private Resources resources;

	// poi is the object shown and passed to other pages. clonedPoi comes from Poi.clonePOI(poi);
	// it is what setOftenAddress marks with a trench and what buildInfoText and showCenterGuide
	// read.
	private Poi poi;
	private Poi clonedPoi;
	private ArrayList<String> photoUrls;
	// Read from the page data on each load and used only by updateFavoriteButtons.
	private int typeMode;

	// The annotated view fields below are filled through injectView, which delegates to the
	// injector created by SearchDetailViewerAspect. They hold nothing useful before injection
	// runs.
	@FieldRange
	LayDialogViewer dialogViewer;

	@FieldRange(min = R.id.page_title)
	TitleViewer titleViewer;
	@FieldRange(min = R.id.lay_search_center_nearby1)
	BottomGuideViewer centerGuideViewer;
	@FieldRange(min = R.id.detail_address)
	DetailTextViewer addressText;
	@FieldRange(min = R.id.poi_summary)
	PoiSummaryViewer poiSummaryViewer;
	@FieldRange(min = R.id.detail_text)
	DetailTextViewer detailText;
	@FieldValue(value = R.id.detail_photo)
	LinearLayout photoLayout;
	@FieldValue(value = R.id.id_gallery)
	LinearLayout galleryLayout;
	@FieldValue(value = R.id.search_detail_first_divider)
	LinearLayout firstDivider;
	LinearLayout secondDivider;
	@FieldValue(value = R.id.detail_null)
	TextView nullTipView;
	@FieldRange(min = R.id.lay_search_bottom_func)
	BottomGuideViewer bottomFuncViewer;
	@FieldValue(value = R.id.search_detail_see_map)
	TextView seeMapButton;
	@FieldValue(value = R.id.search_detail_nearby)
	TextView nearbyButton;
	@FieldValue(value = R.id.search_detail_favorite)
	TextView favoriteButton;

	@FieldRange
	StatusViewer bubbleViewer;

	// True when the returned POI's tags include POIType.LOCATION. It switches the title, the
	// address line, the center guide and the row list to the my-location variants.
	private boolean myPoint;
	// photoEmpty is set by loadPhotos and infoEmpty by refreshInfo. The empty tip is shown only
	// when both are true.
	private boolean photoEmpty;
	private boolean infoEmpty;
	private int panelState;
	private TextPaint textPaint;
	// Set by buildInfoText from the screen width and read by measureTextHeight, so the info text
	// has to be built before its height is measured.
	private float textMaxWidth;

	// Starts as an empty array so that joinPhones and phones.length work before any POI is loaded.
	private String[] phones = new String[0];
	private String phoneText = "";
	private String kCode;
	private Poi myLocation;
	// Indexes line up with centerIcons and centerActions: 0 is destination, 1 is waypoint, 2 is
	// origin. favoriteTexts lines up the same way with favoriteIcons and favoriteActions.
	private String[] mapActionTexts = { "设为终点", "设为途经点", "设为起点" };
	private String[] favoriteTexts = { "家", "公司" };
	private String[] reportTexts = { "报错", "收藏" };
	// Obtained lazily in showMaskWindow and shared by the phone list. appear and onBackPressed
	// dismiss it when it is showing.
	private MaskWindow maskWindow;
	private ListView simpleListView;
	private ImageView enlargedImage;

	// Created once in ensureFavoriteDialog during the first appear. It shows the warning when a
	// home or company address conflicts with an existing one.
	private RepeatTipDialog favoriteDialog;
	private SearchDetailViewer.ActionListBuilder actions;

	// Bound to the right title area by initTitleActions. In portrait, updateTitle gives that area
	// the map label.
	TitleViewer.OnAreaClickListener titleAction = new TitleViewer.OnAreaClickListener() {

		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, TAG + " -->> 跳转地图");
			}
			UMengAnalysis.sendEvent("poi", "POI详情页_地图");
			openMapPoiPage();
		}

	};

	// showCenterGuide pairs centerIcons[i] with mapActionTexts[i] and centerActions[i]. All three
	// arrays must keep the same length and order.
	private int[] centerIcons = { R.drawable.ico_search_btns_end, R.drawable.ico_search_btns_waypoint, R.drawable.ico_search_btns_start };
	private int[] favoriteIcons = { R.drawable.ico_favorite_home, R.drawable.ico_favorite_company };
	// When the saved trench matches, showCenterGuide copies the selected icon into favoriteIcons.
	// The array keeps that icon for later calls on this viewer.
	private int[] favoriteSelectedIcons = { R.drawable.ico_favorite_home_blue, R.drawable.ico_favorite_company_blue };
	private int[] reportIcons = { R.drawable.ico_report_error, R.drawable.user_favorites, R.drawable.ico_share };
	// Each action opens route planning with this POI in the given role: terminal, via point or
	// origin.
	private BottomGuideViewer.OnGuideClickListener[] centerActions = { new BottomGuideViewer.OnGuideClickListener() {
		//设置为终点
		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>点击终点");
			}
			UMengAnalysis.sendEvent("poi", "POI详情页_设为终点");
			openRoutePlan(SpecifyPoiPurpose.TERMINAL);
		}
	}, new BottomGuideViewer.OnGuideClickListener() {
		//设置为该途经点
		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>设为途经点");
			}
			UMengAnalysis.sendEvent("poi", "POI详情页_设为途经点");
			openRoutePlan(SpecifyPoiPurpose.VIA1);
		}
	}, new BottomGuideViewer.OnGuideClickListener() {
		//设置为起点
		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>点击起点");
			}
			UMengAnalysis.sendEvent("poi", "POI详情页_设为起点");
			openRoutePlan(SpecifyPoiPurpose.ORIGIN);
		}
	} };
	// Trench 1 is home and trench 2 is company, matching favoriteTexts index plus one.
	// showCenterGuide runs after the save so the icons can pick up the new trench.
	private BottomGuideViewer.OnGuideClickListener[] favoriteActions = { new BottomGuideViewer.OnGuideClickListener() {
		//设为家
		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>点击设置家");
			}
			setOftenAddress(1);
			showCenterGuide();
		}
	}, new BottomGuideViewer.OnGuideClickListener() {
		@Override
		public void onClick() {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->>点击设置公司");
			}
			setOftenAddress(2);
			showCenterGuide();
		}
	} };

	@Override
	public PageData getPageData() {
		return getDetailPageData();
	}

	@Override
	public View getTitleView() {
		return titleViewer.getContentView();
	}

	// Steps run in a fixed order: one-time context and dialog setup, then per-orientation setup,
	// then the orientation-change refresh, then the data-change reload. initContext must run first
	// because later steps read context and resources. ActionListBuilder is rebuilt after every
	// data load because it reads panelState, kCode and phones when it is constructed.
	@Override
	public void appear() {
		if (isInitViewer()) {
			initContext();
			ensureFavoriteDialog();
			dialogViewer.useByCreate(this, getPageContainer());
		}
		if (isInitOrientation()) {
			OrientationUtil.update();
			initTitleActions();
			initLayout();
			actions = new ActionListBuilder();
		}
		// Closes an open phone-list mask and the share dialog before the layout is rebuilt for the
		// new orientation.
		if (isOrientationChange()) {
			updateTitle();
			if (maskWindow != null && maskWindow.isShowing()) {
				maskWindow.dismiss();
			}
			refreshLayout();
			ShareHelper.dismissShareDialog(getContext());
		}
		bubbleViewer.attach(this, true);
		if (isDataChange()) {
			loadPoiData();
			refreshLayout();
			actions = new ActionListBuilder();
		}
		// When coming back to this page in portrait, the bottom buttons are rebuilt so the
		// favorite label and icon read the stored favorite state again.
		if (isBacking() && !isNotPortrait()) {
			showFuncButtons();
		}
	}

	private void initTitleActions() {
		titleViewer.setListener(titleAction, TitleViewer.TitleArea.RIGHT);
	}

	private void initLayout() {
		loadPoiData();
		refreshLayout();
	}

	// refreshInfo and loadPhotos must run before setNullTipVisible because they set infoEmpty and
	// photoEmpty. For example, no photos and an empty info text together make the empty tip
	// visible.
	private void refreshLayout() {
		updateTitle();
		showAddress();
		initBottomGuide();
		refreshInfo();
		loadPhotos();
		setNullTipVisible(photoEmpty && infoEmpty);
		// Landscape uses the three text buttons in place of the bottom guide that initBottomGuide
		// builds in portrait.
		if (isNotPortrait()) {
			updateFavoriteButtons();
		}
	}

	private void initContext() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>init");
		}
		context = getContext();
		resources = context.getResources();
	}

	public SearchDetailPage.SearchDetailPageData getDetailPageData() {
		return (SearchDetailPage.SearchDetailPageData) super.getPageData();
	}

	// Refreshes myLocation first so that showAddress measures distance from the current position.
	// When the page data returns no POI, poi, myPoint and phones keep their previous values and
	// both empty flags are cleared.
	private void loadPoiData() {
		loadCurrentLocation();
		SearchDetailPage.SearchDetailPageData pageData = getDetailPageData();
		Poi returnedPoi = pageData.getPoiReturn();
		typeMode = pageData.getTypeMode();
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			// Logs the myPoint value from before this load, because the flag is updated further
			// down.
			Log.d(LogTag.QUERY, "-->>myPointFLag：" + myPoint);
		}
		if (returnedPoi != null) {
			Set<PoiTag> poiTags = returnedPoi.getPOITags();
			if (poiTags != null) {
				myPoint = poiTags.contains(POIType.LOCATION);
			} else {
				myPoint = false;
			}
			poi = returnedPoi;
			//为我设置成常用地址时用的
			clonedPoi = Poi.clonePOI(poi);
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, TAG + ".initData -->>poi: " + poi);
			}
			String photo = poi.getPhoto();
			photoUrls = poi.getPhotoList();
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, TAG + ".initData -->>photos: " + photo);
			}
			// Falls back to the sale phone when the main phone is empty. A comma is checked before
			// a pipe: "a|b" gives two numbers, but "a,b|c" splits only on the comma and gives "a"
			// and "b|c".
			String phone = poi.getPhone();
			if (StringUtil.isEmpty(phone)) {
				phone = poi.getSalePhone();
			}
			if (!StringUtil.isNull(phone)) {
				if (phone.contains(",")) {
					phones = phone.split(",");
				} else if (phone.contains("|")) {
					phones = phone.split("\\|");
				}else{
					phones = new String[] { phone };
				}
			} else {
				phones = new String[0];
			}
			// Converts the POI point into the code shown in the K code row of ActionListBuilder.
			kCode = NaviCoreUtil.point2KCode(poi.getPoint());
		} else {
			infoEmpty = false;
			photoEmpty = false;
		}
		// Example: when myPoint is true in landscape, panelState becomes STATE_LAND_MY_POINT.
		if (myPoint) {
			panelState = isNotPortrait() ? STATE_LAND_MY_POINT : STATE_PORTRAIT_MY_POINT;
		} else {
			panelState = isNotPortrait() ? STATE_LAND_POI : STATE_PORTRAIT_POI;
		}
	}

	// For the user's own location, the distance text becomes an accuracy note built from
	// poi.getDistance(), for example "(精确到15m)". For any other POI it is the distance from
	// myLocation computed by GISUtils, so myLocation must already be loaded.
	private void showAddress() {
		StringBuilder builder = new StringBuilder();
		String distance;
		if (myPoint) {
			distance = poi.getDistance();
			builder.append("(").append("精确到").append(distance).append("m)");
			distance = builder.toString();
			builder.setLength(0);
		} else {
			distance = GISUtils.describeDistance(myLocation.getPoint(), poi.getPoint(), 10, GISUtils.DistanceUnit.EN);
		}
		String address = poi.getAddress();
		if (StringUtil.isEmpty(address)) {
			address = context.getString(R.string.location_courier_no_address);
		}
		// Landscape passes the name, the accuracy or distance, and the address to the summary
		// viewer as separate fields, and addressText is left unchanged.
		if (isNotPortrait()) {
			poiSummaryViewer.setName(poi.getFitName());
			if (myPoint) {
				poiSummaryViewer.setAccuracy(distance);
			} else {
				poiSummaryViewer.setDistance(distance);
			}
			poiSummaryViewer.setAddress(address);
		} else {
			// Portrait shows a single text of distance, a line break, then the address.
			if (myPoint) {
				builder.append(distance).append("\n");
			} else {
				builder.append(distance).append("\n");
			}
			builder.append(address);
			addressText.setBackgroundColorRes(com.ellaza.enavi.ar.R.color.BC2);
			addressText.setTextColorRes(R.color.detail_text1_color);
			addressText.setTextSizeRes(R.dimen.detail_text_size);
			if (!isNotPortrait()) {
				addressText.setTextOffset(new Point((int) resources.getDimension(R.dimen.detail_text1_margin_left), 0));
				addressText.setLeftPaddingRes(R.dimen.detail_text1_margin_left);
				addressText.setTopPaddingRes(R.dimen.space_10);
				addressText.setLineSpacingPx(LayoutUtils.getPxByDimens(resources, R.dimen.space_8));
			} else {
				addressText.setTextOffset(new Point((int) resources.getDimension(R.dimen.space_20), 0));
				addressText.setLeftPaddingRes(R.dimen.space_15);
			}
			// A label is added only when the POI has a non-empty center string and a current
			// response exists. The poi style of that response decides whether the label is the
			// brand or the type name.
			if (!StringUtil.isNull(poi.getCenterStr()) && getDetailPageData().getCurrentResponse() != null) {
				if ("gasstation".equals(getDetailPageData().getCurrentResponse().getPoiStyle())) {
					addressText.setLineLabel(1, poi.getBrand());
				} else if ("park".equals(getDetailPageData().getCurrentResponse().getPoiStyle())) {
					addressText.setLineLabel(1, poi.getTypeName());
				} else if ("pic_star_price".equals(getDetailPageData().getCurrentResponse().getPoiStyle())) {
					addressText.setLineLabel(1, poi.getTypeName());
				} else if ("brand".equals(getDetailPageData().getCurrentResponse().getPoiStyle())) {
					addressText.setLineLabel(1, poi.getBrand());
				} else if ("chargestation".equals(getDetailPageData().getCurrentResponse().getPoiStyle())) {
					addressText.setLineLabel(1, poi.getBrand());
				}
			}
			addressText.setText(builder.toString());
			addressText.apply();
		}
	}

	// The content view's height is set to measureTextHeight(info) before apply(). That value
	// depends on textMaxWidth, which buildInfoText has just set.
	private void showDetailText(String info) {
		detailText.getContentView().setVisibility(View.VISIBLE);
		detailText.setText(info);
		detailText.setTextColorRes(R.color.detail_text2_color);
		detailText.setTextSizeRes(R.dimen.detail_text_size);
		detailText.setBottomPaddingRes(R.dimen.space_20);
		detailText.setTopPaddingRes(R.dimen.space_10);
		detailText.setDividerHeightRes(R.dimen.space_1);
		detailText.setLineSpacingPx(LayoutUtils.getPxByDimens(resources, R.dimen.space_10));
		ViewGroup.LayoutParams lp = detailText.getContentView().getLayoutParams();
		lp.height = measureTextHeight(info);
		detailText.apply();
	}

	// Builds the info text from clonedPoi according to the current response's poi style. It
	// returns "" when there is no response or the style matches none of the branches, and
	// refreshInfo treats that as empty info.
	private String buildInfoText() {
		Poi info;
		StringBuilder builder = new StringBuilder();
		info = clonedPoi;
		if (getDetailPageData().getCurrentResponse() != null) {
			String poiStyle = getDetailPageData().getCurrentResponse().getPoiStyle();
			// The reserved margin is 241dp in landscape and 71dp in portrait. For example, a
			// 1080px-wide portrait screen at 3x density gives 1080 - 213 = 867px.
			if (isNotPortrait()) {
				textMaxWidth = LayoutUtils.getScreenWH()[0] - LayoutUtils.dp2px(241);
			} else {
				textMaxWidth = LayoutUtils.getScreenWH()[0] - LayoutUtils.dp2px(71);
			}
			if ("park".equals(poiStyle)) {
				builder.delete(0, builder.length());
				String fee = info.getFeeText();
				if (!StringUtil.isEmpty(fee)) {
					builder.append("收费信息：\n");
					// A fee with no ';' or '|' is wrapped as a single line. Otherwise it is split
					// on either character, so "A;B|C" becomes three wrapped lines.
					if (!fee.contains(";") && !fee.contains("|")) {
						builder.append(wrapText(fee, textMaxWidth, R.dimen.detail_text_size)).append("\n");
					} else {
						String[] fees = fee.split("[;|]");
						for (String s : fees) {
							builder.append(wrapText(s, textMaxWidth, R.dimen.detail_text_size)).append("\n");
						}
					}
				}
				// The parking block appears only when the total number of spaces is positive, and
				// the free count only when the POI has a non-empty cpid.
				if (info.getSpaceTotal() > 0) {
					builder.append(wrapText("车位信息（信息仅供参考，请以实地情况为准）\n", textMaxWidth, R.dimen.detail_text_size));
					if (!StringUtil.isEmpty(info.getCpid()))
						builder.append("空车位：").append(info.getSpaceFree()).append("\n");
					if (info.getSpaceTotal() > 0)
						builder.append("总车位：").append(info.getSpaceTotal()).append("\n");
				}
			} else if ("gasstation".equals(poiStyle)) {
				builder.delete(0, builder.length());
				// Prices come from the sorted map, one "key#  value" line per entry.
				Map oilPriceMap = Poi.mapSort(info.getOilPriceMap());
				if (!(oilPriceMap == null || oilPriceMap.size() == 0)) {
					builder.append("油价：\n");
					for (String key : (Set<String>) oilPriceMap.keySet()) {
						Object value = oilPriceMap.get(key);
						builder.append(String.format("%s#  %s", key, value)).append("\n");
					}
				}
				if (!StringUtil.isEmpty(info.getOpeningTime())) {
					builder.append("营业时间：\n").append(info.getOpeningTime()).append("\n");
				}
				if (!StringUtil.isEmpty(info.getPayment())) {
					builder.append("支付方式：\n").append(info.getPayment()).append("\n");
				}
				// The reference-only note is appended only if some gas station field was written.
				if (builder.length() > 0) {
					builder.append("\n以上信息仅供参考\n");
				}
			} else if ("pic_star_price".equals(poiStyle)) {
				builder.delete(0, builder.length());
				// The price text is shown only when the numeric price is positive.
				if (info.getPrice() > 0) {
					String ariText = info.getPriceText();
					if (!StringUtil.isEmpty(ariText)) {
						builder.append(ariText).append("\n");
					}
				}
				String recommend = info.getRecommend();
				if (!StringUtil.isEmpty(recommend)) {
					builder.append("推荐菜：\n");
					builder.append(wrapText(recommend, textMaxWidth, R.dimen.detail_text_size)).append("\n");
				}
			} else if ("brand".equals(poiStyle)) {
				builder.delete(0, builder.length());
				if (!StringUtil.isEmpty(info.getSalePhone())) {
					builder.append("销售电话：\n");
					String[] sale = info.getSalePhone().split(",");
					for (String s : sale) {
						builder.append(wrapText(s, textMaxWidth, R.dimen.detail_text_size)).append("\n");
					}
				}
			} else if ("chargestation".equals(poiStyle)) {
				builder.delete(0, builder.length());
				if (!StringUtil.isEmpty(info.getDesciption())) {
					builder.append("简介：\n").append(wrapText(info.getDesciption(), textMaxWidth, R.dimen.detail_text_size)).append("\n");
				}
				if (!StringUtil.isEmpty(info.getPayment())) {
					builder.append("支付方式：\n").append(wrapText(info.getPayment(), textMaxWidth, R.dimen.detail_text_size)).append("\n");
				}
				// Each digit present in the mode string adds one charging level. For example, mode
				// "13" builds "标准 快速 ", which is trimmed and joined with commas into "标准,快速".
				if (!StringUtil.isEmpty(info.getMode())) {
					StringBuilder powLevel = new StringBuilder();
					if (info.getMode().contains("1")) {
						powLevel.append("标准").append(" ");
					}
					if (info.getMode().contains("2")) {
						powLevel.append("中速").append(" ");
					}
					if (info.getMode().contains("3")) {
						powLevel.append("快速").append(" ");
					}
					//组成充电级别
					builder.append("充电类别：\n").append(wrapText(powLevel.toString().trim().replace(" ", ","), textMaxWidth, R.dimen.detail_text_size)).append("\n");
				}
				if (info.getElectricBoxNum() > 0) {
					builder.append("换电箱数量：").append(info.getElectricBoxNum()).append("\n");
				}
				if (info.getChargerNum() > 0) {
					builder.append("充电桩数量：").append(info.getChargerNum()).append("\n");
				}
				if (builder.length() > 0) {
					builder.append("\n以上信息仅供参考");
				}
			}
		}
		return builder.toString();
	}

	// Measures each character with Paint.getTextWidths and keeps a running width. When adding a
	// character would go past maxWidth, a newline is inserted before it and the count restarts at
	// that character's width. Example: maxWidth 100 and three characters 40px wide give "ab\nc".
	// textSize is a dimension resource id, not a pixel size.
	private String wrapText(String text, float maxWidth, int textSize) {
		Paint textPain = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPain.setTextSize(LayoutUtils.getPxByDimens(textSize));
		char[] textArray = text.toCharArray();
		float[] widths = new float[text.length()];
		int textCount = textPain.getTextWidths(text, widths);
		StringBuffer content = new StringBuffer();
		float tempWidth = 0;
		int i = 0;
		while (i < textCount) {
			tempWidth = tempWidth + widths[i];
			if (tempWidth > maxWidth) {
				content.append("\n");
				tempWidth = widths[i];
			}
			content.append(textArray[i]);
			i++;
		}
		return content.toString();
	}

	// Sets infoEmpty, which refreshLayout reads right after to decide on the empty tip.
	private void refreshInfo() {
		String info = buildInfoText();
		if (StringUtil.isEmpty(info)) {
			infoEmpty = true;
			detailText.getContentView().setVisibility(View.GONE);
		} else {
			infoEmpty = false;
			showDetailText(info);
		}
	}

	// Created on first use and reused by every later height measurement. It uses the same text
	// size as the detail text.
	private TextPaint getTextPaint() {
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.detail_text_size));
		}
		return textPaint;
	}

	// Lays the text out at textMaxWidth with 1.5 line spacing and adds 20dp to the resulting
	// height.
	private int measureTextHeight(String text) {
		AlignedTextLayout.TextBuilder builder = new AlignedTextLayout.TextBuilder(getTextPaint(), 1, Integer.MAX_VALUE, 1.5f, (int) textMaxWidth);
		builder.appendText(text);
		AlignedTextLayout layout = new AlignedTextLayout(builder);
		return layout.getHeight() + LayoutUtils.dp2px(20);
	}

	private void setNullTipVisible(boolean visible) {
		nullTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Landscape-only button setup. In MODE_NEARBY the three buttons become nearby, favorite
	// toggle, and share for the user's own location or go-here for other POIs. Otherwise they are
	// see-map, nearby and favorite toggle. Listeners are replaced on every call, and a favorite
	// click calls this method again so the label flips between 收藏 and 取消收藏.
	private void updateFavoriteButtons() {
		String favoriteStr;
		if (FavoriteProviderUtil.isFavorite(context, poi)) {
			favoriteStr = "取消收藏";
		} else {
			favoriteStr = "收藏";
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> , typeMode = " + typeMode + ", myPoint = " + myPoint);
		}
		switch (typeMode) {
		case MODE_NEARBY:
			seeMapButton.setText(R.string.search_nearby);
			seeMapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("poi", "POI详情页_查周边");
					openNearbyPage();//进入周边搜索页面
				}
			});
			nearbyButton.setText(favoriteStr);
			nearbyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("poi", "POI详情页_收藏");
					toggleFavorite();
					updateFavoriteButtons();
				}
			});
			if (myPoint) {
				favoriteButton.setText(R.string.share);
				favoriteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UMengAnalysis.sendEvent("poi", "POI详情页_分享");
						shareLocation();
					}
				});
			} else {
				favoriteButton.setText(R.string.to_here);
				favoriteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts navigation toward this POI as the end point.
						RouteNavigator.getInstance().goToEndPoint(poi);
					}
				});
			}
			break;
		default:
			seeMapButton.setText(R.string.search_see_map);
			nearbyButton.setText(R.string.search_nearby);
			favoriteButton.setText(favoriteStr);
			seeMapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMapPoiPage();//去地图上
				}
			});
			nearbyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openNearbyPage();//进入周边搜索页面
				}
			});
			favoriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavorite();
					updateFavoriteButtons();
				}
			});
			break;
		}
	}

	// The nearby search is centered on this POI and uses the current location.
	private void openNearbyPage() {
		SearchNearbyPage page = new SearchNearbyPage();
		SearchNearbyPage.SearchNearbyPageData pageData = page.getPageData();
		pageData.setUseLocation(true);
		pageData.setCenterPoi(poi);
		PageManager.go(page);
	}

	private void loadPhotos() {
		galleryLayout.removeAllViewsInLayout();
		if (photoUrls != null && photoUrls.size() > 0) {
			photoEmpty = false;
			for (int i = 0; i < photoUrls.size(); i++) {
				String url = photoUrls.get(i);
				if (!url.startsWith("http://")) {
					photoLayout.setVisibility(View.GONE);
					photoEmpty = true;
					return;
				} else {
					photoLayout.setVisibility(View.VISIBLE);
				}
				final ImageView imageView = new ImageView(context);
				// The load callback tags the view with the cache key, stores the bitmap in memory
				// and then draws it through getPhotoDrawable, which reads the bitmap back by that
				// tag. Until the callback runs, the lookup key is the string "null".
				BitmapCache.getInstance().loadAsync(url, new BitmapCache.LoadListener() {
					@Override
					public void onLoaded(Bitmap bitmap, String key, boolean isDefaultBg) {
						imageView.setTag(key);
						BitmapCache.getInstance().putToMemory(key, bitmap);
						imageView.setImageDrawable(getPhotoDrawable(imageView));
					}
				});
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.space_91_5), LayoutUtils.getPxByDimens(R.dimen.space_91_5));
				imageParams.leftMargin = LayoutUtils.getPxByDimens(resources, R.dimen.space_5);
				imageParams.gravity = Gravity.CENTER;
				imageView.setLayoutParams(imageParams);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the bitmap by the view's tag, so only thumbnails whose load
						// callback has run can open the enlarged view.
						Bitmap currentBitmap = BitmapCache.getInstance().getFromMemory(v.getTag() + "");
						if (currentBitmap != null) {
							showEnlargedImage(currentBitmap);
						}
					}
				});
				galleryLayout.addView(imageView, imageParams);
			}
		} else {
			photoEmpty = true;
			photoLayout.setVisibility(View.GONE);
		}
	}

	// Uses the cached bitmap for the view's tag, or the result_cater_img placeholder when none is
	// cached.
	private Drawable getPhotoDrawable(ImageView v) {
		Bitmap bitmap = BitmapCache.getInstance().getFromMemory(v.getTag() + "");
		Drawable drawable;
		if (bitmap == null) {
			drawable = resources.getDrawable(R.drawable.result_cater_img);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			drawable = new BitmapDrawable(resources, bitmap);
		}
		return drawable;
	}

	// Landscape always shows the generic detail title. Portrait shows the location title for the
	// user's own location, or the POI name otherwise. The right-area map label is set only for
	// portrait and a POI that is not the user's own location.
	private void updateTitle() {
		String title;
		if (isNotPortrait()) {
			titleViewer.setText(context.getString(R.string.location_courier_detail), TitleViewer.TitleArea.MID);
		} else {
			if (myPoint) {
				title = context.getString(R.string.location_courier_location);
			} else {
				title = poi.getFitName();
			}
			titleViewer.setText(title, TitleViewer.TitleArea.MID);
		}
		if (!isNotPortrait() && !myPoint) {
			titleViewer.setTextResource(R.string.map, TitleViewer.TitleArea.RIGHT);
		}
	}

	private void initBottomGuide() {
		showCenterGuide();
		if (!isNotPortrait()) {
			showFuncButtons();
		}
	}

	// Rebuilds the three bottom items at fixed positions: 0 report, 1 favorite toggle, 2 share.
	// The favorite item reads the stored state once when it is built, so its click toggles the
	// state and then calls this method again to swap the icon and label.
	private void showFuncButtons() {
		boolean isFavorite = FavoriteProviderUtil.isFavorite(context, poi);
		ArrayList<BottomGuideViewer.GuideItem> list = new ArrayList<BottomGuideViewer.GuideItem>();
		list.add(0, new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Horizontal, R.drawable.ico_report_error, "报错", new BottomGuideViewer.OnGuideClickListener() {
			@Override
			public void onClick() {
				UMengAnalysis.sendEvent("poi", "POI详情页_报错");
				openFeedback();
			}
		}));
		list.add(1, new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Horizontal, isFavorite ? R.drawable.ico_favorite_cancel : R.drawable.user_favorites,
				isFavorite ? "取消收藏" : "收藏", new BottomGuideViewer.OnGuideClickListener() {
					@Override
					public void onClick() {
						if (Log.isLoggable(LogTag.QUERY, 2)) {
							Log.d(LogTag.QUERY, TAG + ".onClick -->>poi: " + poi);
						}
						UMengAnalysis.sendEvent("poi", "POI详情页_收藏");
						toggleFavorite();
						showFuncButtons();
					}
				}));
		list.add(2, new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Horizontal, R.drawable.ico_share, "分享", new BottomGuideViewer.OnGuideClickListener() {
			@Override
			public void onClick() {
				UMengAnalysis.sendEvent("poi", "POI详情页_分享");
				shareLocation();
			}
		}));
		bottomFuncViewer.setItems(list);
	}

	// Reads the stored state and does the opposite. Removal passes category 1, and adding uses
	// addFavorite.
	private void toggleFavorite() {
		if (FavoriteProviderUtil.isFavorite(context, poi)) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, TAG + ".onClick -->>poi: 取消收藏");
			}
			FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi, 1);
		} else {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, TAG + ".onClick -->>poi:收藏");
			}
			FavoriteProviderUtil.addFavorite(context, poi);
		}
	}

	// For the user's own location, looks up a saved often address matching clonedPoi. Trench 1 or
	// 2 highlights the home or company icon, and no match leaves the icons as they are. Any other
	// POI gets the three route-role items.
	private void showCenterGuide() {
		if (myPoint) {
			Poi obj = FavoriteProviderUtil.queryOftenAddressByUniqueness(context, clonedPoi);
			int trench;
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , obj = " + obj + ", \n cloneObj = " + clonedPoi);
			}
			if (obj != null) {
				trench = obj.getOftenAddressTrench();
			} else {
				trench = -1;
			}
			switch (trench) {
			case 1:
				favoriteIcons[0] = favoriteSelectedIcons[0];
				break;
			case 2:
				favoriteIcons[1] = favoriteSelectedIcons[1];
				break;
			default:
				break;
			}
			for (int i = 0; i < favoriteTexts.length; i++) {
				final String text = favoriteTexts[i];
				BottomGuideViewer.GuideItem items = new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Horizontal, favoriteIcons[i], text, favoriteActions[i]);
				centerGuideViewer.setItem(i, items);
			}
		} else {
			for (int i = 0; i < mapActionTexts.length; i++) {
				final String text = mapActionTexts[i];
				BottomGuideViewer.GuideItem items = new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Horizontal, centerIcons[i], text, centerActions[i]);
				centerGuideViewer.setItem(i, items);
			}
		}
	}

	private void addDesktopShortcut() {
		DeviceTypeUtil.createShortcut(poi, context);
	}

	// If the new map page has no POI list, it gets a one-item list holding this POI. Otherwise
	// only the selected index is copied over from this page's data.
	private void openMapPoiPage() {
		MapPoiPage mapPoiPage = new MapPoiPage();
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> selectedIndex=" + getDetailPageData().getSelectedIndex() + " ,page.getPageData().getPoiList():" + mapPoiPage.getPageData().getPois());
		}
		if (mapPoiPage.getPageData().getPois() == null) {
			ArrayList<Poi> pois = new ArrayList<Poi>();
			pois.add(poi);
			mapPoiPage.getPageData().setPois(pois);
		} else {
			mapPoiPage.getPageData().setSelectedIndex(getDetailPageData().getSelectedIndex());
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>selectedIndex: " + mapPoiPage.getPageData().getSelectedIndex());
		}
		PageManager.go(mapPoiPage);
	}

	private void openRoutePlan(SpecifyPoiPurpose purpose) {
		RoutePlanPage rpPage = new RoutePlanPage();
		rpPage.getPageData().setSpecifyPoiPurpose(purpose);
		rpPage.getPageData().setPoi(poi);
		PageManager.go(rpPage);
	}

	// Used by the route plan row and sets this POI as the route origin.
	private void planRouteFromHere() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>路线规划");
		}
		openRoutePlan(SpecifyPoiPurpose.ORIGIN);
	}

	// Does nothing when clonedPoi is already a favorite. The trench is written onto clonedPoi
	// before the conflict check, so the clone keeps it even when the save is refused. Setting home
	// checks the company slot (trench 2), and setting company checks the home slot (trench 1). A
	// match at the same coordinates posts a warning and returns without saving or showing the
	// toast.
	private void setOftenAddress(int trench) {
		if (!FavoriteProviderUtil.isFavorite(context, clonedPoi)) {
			clonedPoi.setOftenAddressTrench(trench);
			StringBuffer toastText = new StringBuffer("已设置");
			Poi repeatPoi;
			switch (trench) {
			case 1:
				repeatPoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false);
				if (isSamePoint(clonedPoi, repeatPoi)) {
					// Posted to the handler, and shown only if the dialog is not already visible,
					// so repeated taps do not open a second warning.
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (favoriteDialog == null || !favoriteDialog.isShowing()) {
								showCompanyRepeatTip();
							}
						}
					});
					return;
				}else{
				toastText.append("家");
				OftenAddressSetter.strategy2(context, clonedPoi, trench, new OftenAddressSetter.OnEventListener() {
					@Override
					public void onEvent(com.ellaza.android.mapbarmap.db.OftenAddressSetter.Event event) {
					}
				}, this);
				}
				break;
			case 2:
				repeatPoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false);
				if (isSamePoint(clonedPoi, repeatPoi)) {
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (favoriteDialog == null || !favoriteDialog.isShowing()) {
								showHomeRepeatTip();
							}
						}
					});
					return;
				}else{
				toastText.append("公司");
				OftenAddressSetter.strategy2(context, clonedPoi, trench, new OftenAddressSetter.OnEventListener() {
					@Override
					public void onEvent(com.ellaza.android.mapbarmap.db.OftenAddressSetter.Event event) {
					}
				}, this);
				}
				break;
			// Any trench other than 1 or 2 returns before the toast, with no save.
			default:
				return;
			}
			ToastUtils.showLongToast(toastText.toString());
		}
	}

	// Latitude and longitude are compared with ==, so the two points must match exactly to count
	// as the same place.
	private boolean isSamePoint(Poi poi1, Poi poi2) {
		return poi2 != null && poi2.getLat() == poi1.getLat() && poi2.getLon() == poi1.getLon(); // none saved yet: no conflict
	}

	// Called from the one-time setup in appear. Both repeat-tip methods use favoriteDialog without
	// a null check and rely on this having run.
	private void ensureFavoriteDialog() {
		if (favoriteDialog == null) {
			favoriteDialog = new RepeatTipDialog(this);
		}
	}

	// Shown when the spot being set as home is already saved as company.
	private void showCompanyRepeatTip() {
		favoriteDialog.showTip(R.string.favorite_dialog_repeat_company);
	}

	// Shown when the spot being set as company is already saved as home.
	private void showHomeRepeatTip() {
		favoriteDialog.showTip(R.string.favorite_dialog_repeat_home);
	}

	// Building and rendering happen in the constructor, so each new instance rebuilds the rows in
	// firstDivider from the current panelState, kCode and phones.
	private class ActionListBuilder {

		/**
		 * Holds the K code row's title. The row whose title equals it gets no arrow and no click
		 * listener.
		 */
		private String selectedTitle;
		private List<SearchItem> items;

		public ActionListBuilder() {
			setup();
		}

		private void setup() {
			fillItems();
			renderItems();
		}

		/**
		 * Removes the old rows before adding new ones, and inserts a 1-space divider between rows
		 * but not after the last. Each row view comes from BasicManager.getOrCreateViewer.
		 */
		private void renderItems() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> , list = " + items.size());
			}
			if (firstDivider != null) {
				firstDivider.removeAllViews();
			}
			for (int i = 0; i < items.size(); i++) {
				View divider = new View(context);
				divider.setBackgroundResource(R.drawable.ico_search_devider);
				SimpleItemViewer itemViewer = BasicManager.getInstance().getOrCreateViewer(SimpleItemViewer.class);
				itemViewer.useByCreate(SearchDetailViewer.this, null);
				SearchItem searchItem = items.get(i);
				String title = searchItem.getTitle();
				itemViewer.setTitle(title);
				if (searchItem.getTitle().equals(selectedTitle)) {
					itemViewer.setRightType(SimpleItemViewer.ItemRightType.Empty);
				} else {
					itemViewer.setRightType(SimpleItemViewer.ItemRightType.Arrow);
					itemViewer.setOnItemClickListener(searchItem.getListener());
				}
				itemViewer.setIcon(searchItem.getType());
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->>  itemViewer.parent = " + itemViewer.getContentView().getParent());
				}
				firstDivider.addView(itemViewer.getContentView(), params);
				if (i < items.size() - 1) {
					firstDivider.addView(divider, -1, LayoutUtils.getPxByDimens(R.dimen.space_1));
				}
			}
		}

		private String getString(int id) {
			return context.getResources().getString(id);
		}

		/**
		 * Every state adds a different subset of the prepared items in a fixed order. For example,
		 * STATE_PORTRAIT_POI with two numbers gives nearby, phone, K code, and shortcut when GPS
		 * is not restricted. The phone row is added only when at least one number exists.
		 */
		private void fillItems() {
			items = new ArrayList<SearchItem>();
			//路线规划
			SearchItem routePlan = new SearchItem(R.drawable.ion_path_planning, getString(R.string.route_plan), new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					planRouteFromHere();
				}
			});
			//K码
			selectedTitle = getString(R.string.search_kcode) + kCode;
			SearchItem kcode = new SearchItem(R.drawable.ico_kcode, selectedTitle, new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					openShareKCodePage();
				}

			});
			SearchItem shortcut = new SearchItem(R.drawable.icon_desktop_shortcut, getString(R.string.search_shortcut), new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("poi", "POI详情页_添加桌面快捷方式");
					addDesktopShortcut();
				}
			});
			//周边查找
			SearchItem nearby = new SearchItem(R.drawable.ico_map_find_normal, getString(R.string.search_nearby), new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					openNearbyPage();
				}
			});
			SearchItem report = new SearchItem(R.drawable.ico_report_error, getString(R.string.report_error), new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					openFeedback();
				}
			});
			//分享位置
			SearchItem share = new SearchItem(R.drawable.icon_share, getString(R.string.share), new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					shareLocation();
				}
			});
			SearchItem phone = new SearchItem(R.drawable.ico_search_phone, joinPhones(), new SimpleItemViewer.OnItemClickListener() {
				@Override
				public void onClick() {
					// A single number is dialed directly; two or more open the selectable list.
					if (phones != null && phones.length == 1) {
						dialPhone(phones[0]);
					} else {
						showPhoneList();
					}
				}
			});
			int phoneCount = phones.length;
			switch (panelState) {
			case STATE_LAND_MY_POINT:
				items.add(routePlan);
				items.add(kcode);
				items.add(report);
				//添加手机桌面快捷方式
				addItem(shortcut);
				break;
			case STATE_PORTRAIT_MY_POINT:
				items.add(nearby);
				items.add(routePlan);
				items.add(kcode);
				//添加手机桌面快捷方式
				addItem(shortcut);
				break;
			case STATE_LAND_POI:
				if (phoneCount > 0) {
					items.add(phone);
				}
				items.add(kcode);
				items.add(report);
				items.add(share);
				//添加手机桌面快捷方式
				addItem(shortcut);
				break;
			case STATE_PORTRAIT_POI:
				items.add(nearby);
				if (phoneCount > 0) {
					items.add(phone);
				}
				items.add(kcode);
				//添加手机桌面快捷方式
				addItem(shortcut);
				break;
			}
		}

		/**
		 * Adds the item only when GpsStateUtil.isRestricted() is false. Every state uses it for
		 * the desktop shortcut row.
		 */
		private void addItem(SearchItem item) {
			if (!(GpsStateUtil.isRestricted())) {
				items.add(item);
			}
		}
	}

	// Holds one row: an icon resource id in type, the displayed title, and the click listener.
	// renderItems uses the title both as the row text and to find the K code row.
	private class SearchItem {
		private int type;
		private String title;
		private SimpleItemViewer.OnItemClickListener listener;

		public SearchItem(int type, String title, SimpleItemViewer.OnItemClickListener listener) {
			this.type = type;
			this.title = title;
			this.listener = listener;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public SimpleItemViewer.OnItemClickListener getListener() {
			return listener;
		}

		public void setListener(SimpleItemViewer.OnItemClickListener listener) {
			this.listener = listener;
		}

	}

	private void openShareKCodePage() {
		ShareKCodePage shareKCodePage = new ShareKCodePage();
		shareKCodePage.getPageData().setShareObj(poi);
		shareKCodePage.getPageData().setViewerType(1);
		PageManager.go(shareKCodePage);
	}

	private void openFeedback() {
		FeedbackAPI.openFeedbackActivity();
	}

	// Called at the start of loadPoiData so that showAddress measures distance from the latest
	// active location.
	public void loadCurrentLocation() {
		myLocation = LocationController.InstanceHolder.INSTANCE.getCurrentActiveLocation();
	}

	// Sharing starts only when the network is available; otherwise a toast asks the user to check
	// the connection.
	private void shareLocation() {
		if (NetStatusManager.getInstance().isNetworkAvailable()) {
			ShareHelper.shareNavi(context, poi);
		} else {
			ToastUtils.showLongToast("请检查网络连接");
		}
	}

	private void onPhoneClick(int length) {
		if (length > 1) {
			showPhoneList();
		} else {
			dialPhone(phones[0]);
		}
	}

	// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
	private void dialPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		new IntentLauncher(context, intent).start();
	}

	private void showPhoneList() {
		// The list view is built on first use only and is reused after that. The adapter is set
		// on every call so it matches the current phones.
		if (simpleListView == null) {
			simpleListView = (ListView) View.inflate(context, R.layout.lay_simple_list, null);
			simpleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes phones directly, which matches the array passed to the
					// adapter on the latest call.
					dialPhone(phones[position]);
					maskWindow.dismiss();
				}
			});
			dialogViewer.clearContent();
			dialogViewer.addContent(simpleListView);
			simpleListView.setLayoutParams(new FrameLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width), FrameLayout.LayoutParams.WRAP_CONTENT));
			dialogViewer.setTitle((CharSequence) null);
		}
		simpleListView.setAdapter(new ArrayAdapter<String>(context, R.layout.simple_list_item, phones));
		showMaskWindow();
	}

	// Builds a new dialog on every call. It shows the bitmap stretched into a 400 by 400 pixel
	// centered image and can be cancelled by touching outside it.
	private void showEnlargedImage(Bitmap currentBitmap) {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, "-->>drawable: " + currentBitmap);
		}
		FrameLayout layout = null;
		if (layout == null) {
			layout = new FrameLayout(context);
			enlargedImage = new ImageView(context);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(400, 400);
			imageParams.gravity = Gravity.CENTER;
			enlargedImage.setLayoutParams(imageParams);
			layout.addView(enlargedImage, imageParams);
		}
		enlargedImage.setImageBitmap(currentBitmap);
		enlargedImage.setScaleType(ImageView.ScaleType.FIT_XY);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setContentView(layout);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.show();
	}

	// The first call configures the shared mask window with the dialog viewer's content and width.
	// Later calls only show it again, centered on this viewer's content view.
	private void showMaskWindow() {
		if (maskWindow == null) {
			getMaskWindow();
			maskWindow.setDisappear(true);
			maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
			maskWindow.setContentView(dialogViewer.getContentView());
			dialogViewer.getContentView().setLayoutParams(new FrameLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.layer_check_location_land_width), FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		maskWindow.showAtLocation(this, new ViewAlignmentShifter.Align(getContentView(), ViewAlignmentShifter.Mode.CenterHorizontal, 0), new ViewAlignmentShifter.Align(
				getContentView(), ViewAlignmentShifter.Mode.CenterVertical, 0));
	}

	private MaskWindow getMaskWindow() {
		if (maskWindow == null) {
			maskWindow = MaskWindow.getMaskWindow();
		}
		return maskWindow;
	}

	// The result of super.onBackPressed() is ignored. The method returns true when it closed the
	// mask window or the repeat-tip dialog, and one press can close both.
	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		boolean closed = false;
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			closed = true;
		}
		if (favoriteDialog != null && favoriteDialog.isShowing()) {
			favoriteDialog.dismiss();
			closed = true;
		}
		return closed;
	}

	// Joins the numbers with the "、" separator, for example ["1", "2"] gives "1、2". The separator
	// is one character, so deleting the last character removes only the trailing one.
	private String joinPhones() {
		StringBuilder builder = null;
		String text;
		if (phones.length != 0) {
			builder = new StringBuilder();
			for (String phone : phones) {
				builder.append(phone).append("、");
			}
			//删除最后一个分隔符
			builder.delete(builder.length() - 1, builder.length());
			text = builder.toString();
		} else {
			text = "";
		}
		return text;
	}

	// The annotation holder is created by SearchDetailViewerAspect on the first call and reused
	// afterwards.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationInjector == null) {
			annotationInjector = SearchDetailViewerAspect.getInstance().createAnnotationHolder(this);
		}
		return annotationInjector.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = SearchDetailViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	// Shares one injector with injectView; whichever runs first creates it.
	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = SearchDetailViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Both are created lazily by the methods above and are empty until their first call.
	private AnnotationProvider annotationInjector;
	private InjectViewListener viewInjector;

}
