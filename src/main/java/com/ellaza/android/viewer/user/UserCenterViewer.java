/*
 * Builds and refreshes the user center screen. On each appear it uses the base viewer's state
 * flags (first init, orientation or layout change, coming back) to decide what to set up. In
 * portrait that is a row of four bottom guide shortcuts plus two ad rows; the square layout gets a
 * two-column grid and other layouts get a list of item rows. The user info header is moved into
 * whichever container the current layout offers. Clicks route to pages through PageManager, and
 * several are blocked by a toast in preview mode. Methods marked MethodHook run on events (ad data
 * arrival, login, logout, nickname or photo change) and refresh only the affected part.
 */
package com.ellaza.android.viewer.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.aoa.AoaToyotaHelper;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.controller.UserPhotoController;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.helper.TmcRssHelper;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.UserDetailManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.manager.user.UserStateManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.WechatPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.util.GuidePromptCloser;
import com.ellaza.android.util.PreviewModeUtil;
import com.ellaza.android.util.dialog.LoginExpiredDialog;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.search.NearbyGradViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.mapdal.ResourceManager;
import com.ellaza.navipreview.R;
import com.ellaza.violation.manager.ViolationManager;
import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodHook;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;

@ViewerSetting(layoutIds = { R.layout.lay_user_center,
		R.layout.lay_land_user_center, R.layout.lay_user_center_square })
public class UserCenterViewer extends BaseBubbleViewer implements
		AnnotationProvider, InjectViewListener {

	// Static join point describing this class's constructor initialization; it is built once in
	// the static block and turned into an instance join point by the constructor.
	private static JoinPoint.StaticPart initializationJoinPoint;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("UserCenterViewer.java", UserCenterViewer.class);
		// The signature arguments and the trailing number are passed as given; the resulting
		// StaticPart is the only thing the constructor needs.
		initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserCenterViewer", "", "", ""), 112);
	}

	// Request code for the login page opened from the group navi entry; the temporary page
	// interceptors compare results against it to tell their own result apart from others.
	private static final int REQUEST_CODE_GROUP_NAVI_LOGIN = 51;	
	private static final int REQUEST_CODE_USER_LOGIN = 52;

	// None of the annotated view fields below are assigned in this class; they are filled through
	// the injection path in injectView and injectViewToSubViewer, and appear dereferences most of
	// them without null checks.
	@FieldRange(min = R.id.title_user_center)
	TitleViewer titleViewer;

	@FieldRange
	UserInfoViewer userInfoViewer;

	@FieldRange(min = R.id.llyt_user_func)
	BottomGuideViewer funcGuideViewer;
	// 微信功能
	@FieldRange(min = R.id.v_user_wechat)
	SimpleItemViewer wechatItem;
	// 关于
	@FieldRange(min = R.id.v_user_about)
	SimpleItemViewer aboutItem;
	// 组队一起开
	@FieldRange(min = R.id.v_group_navi)
	SimpleItemViewer groupNaviItem;
	// 丰田爱车数据一键下载
	@FieldRange(min = R.id.v_user_toyota_data)
	SimpleItemViewer toyotaDataItem;
	@FieldRange(min = R.id.v_transport)
	SimpleItemViewer transportItem;
	// TMC反馈
	@FieldRange(min = R.id.v_tmcSurvey)
	SimpleItemViewer tmcSurveyItem;
	// 下载导航数据
	@FieldRange(min = R.id.v_user_navi_data)
	SimpleItemViewer naviDataItem;
	// 精选车品
	@FieldRange(min = R.id.v_user_store)
	SimpleItemViewer storeItem;

	// 路况RSS订阅
	@FieldRange(min = R.id.v_tmcRss)
	SimpleItemViewer tmcRssItem;
	// 扫码
	@FieldRange(min = R.id.v_swipe_code)
	SimpleItemViewer swipeCodeItem;
	// 消息盒子
	@FieldRange(min = R.id.v_msg)
	SimpleItemViewer messageItem;

	@FieldRange(min = R.id.v_user_favorites)
	SimpleItemViewer favoritesItem;

	// Assigned on the first appear only; the violation guide action reads it, so that action must
	// not run before the first appear.
	private ViolationManager violationManager;
	// Both ad controllers are assigned only in portrait by initAdControllers; refreshAdItems
	// passes them on to bindAdItem.
	private AdController adController1;
	private AdController adController2;
	
	@FieldRange(min = R.id.fun_grad_view)
	NearbyGradViewer funGradView;
	
	@FieldValue(value = R.id.iv_back)
	ImageView backButton;
	@FieldValue(value = R.id.tv_setting_land)
	TextView settingLandText;
	
	@FieldValue(value = R.id.user_center_content)
	ViewGroup contentContainer;

	@FieldRange(min = R.id.v_user_ad_1)
	SimpleItemViewer adItem1;

	@FieldRange(min = R.id.v_user_ad_2)
	SimpleItemViewer adItem2;

	@FieldValue(value = R.id.ad1_divider)
	View adDivider1;

	@FieldValue(value = R.id.ad2_divider)
	View adDivider2;

	private UserLoginManager userManager;

	// Passed to setAreaVisibility for the title's middle area in portrait after an orientation
	// change.
	private final int defaultMode = 0;

	private LoginExpiredDialog dialogManager;

	// Parallel to titleIds and guideActions: addBottomGuideItems uses entry i of all three,
	// iterating over titleIds.length (4), so each array needs at least that many entries in the
	// same order.
	private int[] iconIds = new int[]{
			R.drawable.user_peccancy,		// 违章查询
			R.drawable.user_favorites,		// 我的收藏
			R.drawable.icon_mileage,		// 里程中心
			R.drawable.user_message			// 消息盒子
			};

	private int[] titleIds = new int[]{R.string.peccancy,
			R.string.add_favorites_text,
			R.string.score,
			R.string.message};
	
	// Passed with landIconIds as two parallel lists to the square-layout grid; both have seven
	// entries, and the grid click positions 0 to 6 follow landIconIds order (favorites, data,
	// transport, survey, WeChat, group navi, about).
	private String[] subtitles = new String[] {
			"",
			"", 
			"",
			"",
			"",
			"",
			""};

	private Integer[] landIconIds = new Integer[] {
			R.drawable.user_favorites_land,		// 我的收藏
			R.drawable.user_navi_data_land,		// 下载导航数据
			R.drawable.ico_transport_h,		// 选择发送方式
			R.drawable.user_survey,				// 路况上报
			R.drawable.ico_wechat,				// 微信
			R.drawable.group_navi_land, 		// 组队一起开
			R.drawable.user_about_land};		// 关于

	// Actions for the four bottom guide items in the order violation, favorites, mileage, message;
	// the last one is a separate class holding this viewer.
	private BottomGuideViewer.OnGuideClickListener[] guideActions = new BottomGuideViewer.OnGuideClickListener[] {
			new BottomGuideViewer.OnGuideClickListener() {
				@Override
				public void onGuideClick() {
					if(PreviewModeUtil.isPreviewMode()){
						ToastUtils.showLongToast(UserCenterViewer.this.getContext().getString(R.string.preview_no_support));
						return;
					}
					
					// With no registered car the user is sent to add one first; otherwise the car
					// list opens.
					if ( violationManager.getCarCount() == 0 ) {
						PageManager.go(new AddCarPage());
					} else {
						UMengAnalysis.sendEvent("user", "");
						PageManager.go(new ViolationCarListPage());
					}
					// The prompt mark must be closed before clearViolationRedDot runs, because
					// that method only clears the dot once isGuidePromptClosed reports the mark
					// closed.
					GuidePromptCloser.closeGuidePromptBusinessMark("violatior_business_mark");
					clearViolationRedDot();
					
				}
			},
			new BottomGuideViewer.OnGuideClickListener() {
				@Override
				public void onGuideClick() {
					UMengAnalysis.sendEvent("user", "");
					PageManager.go(new FavoritePage());
				}
			},
			new BottomGuideViewer.OnGuideClickListener() {
				@Override
				public void onGuideClick() {
					if(PreviewModeUtil.isPreviewMode()){
						ToastUtils.showLongToast(UserCenterViewer.this.getContext().getString(R.string.preview_no_support));
					}else{
						UMengAnalysis.sendEvent("user", "");
						MileageCenterPage page = new MileageCenterPage(); 
						PageManager.go(page);	
					}
			}},new UserCenterViewerMessageAction(this)};

	// Attached to the right title area by setupTitleBar in every layout except landscape, where
	// settingLandText plays this role.
	private TitleViewer.OnTitleClickListener settingAction = new TitleViewer.OnTitleClickListener() {

		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("user", "");
			UserSettingPage userSettingPage = new UserSettingPage();
			PageManager.go(userSettingPage);
		}
	};

	// Hands an initialization join point for this instance to
	// ViewerInjectAspect.afterInitialization.
	public UserCenterViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		ViewerInjectAspect.aspectOf().afterInitialization(joinPoint);
	}

	// Landscape has its own settings text view, so the title's right area is only given the
	// setting label and click action in the other layouts.
	private void setupTitleBar() {
		if ( !isTargetLayout("layout_landscape") ) {
			titleViewer.setText(GlobalUtil.getContext().getResources().getString(R.string.user_center_setting), TitleViewer.TitleArea.RIGHT);
			titleViewer.setOnTitleClickListener(settingAction, TitleViewer.TitleArea.RIGHT);
		}
	}

	/**
	 * 子Viewer使用之前调用该方法进行变量的赋值或参数设置等的初始化
	 */
	@Override
	public void appear() {
		// One-time setup on the first appear: fetch the singletons used by later handlers and wire
		// the header click.
		if (isInitViewer()) {
			dialogManager = LoginExpiredDialog.getInstance();
			SynCarManager.init();
			userManager = LoginManager.InstanceHolder.instance.getUserLoginManager();
			violationManager = ViolationManager.getInstance();
			
			userInfoViewer.useByCreate(this, null);
			userInfoViewer.setOnUserInfoClickListener(new UserInfoViewer.OnUserInfoClickListener() {
				@Override
				public void onUserInfoClick() {
					if (PreviewModeUtil.isPreviewMode()) {
						ToastUtils.showLongToast(UserCenterViewer.this.getContext()
										.getString(
												R.string.preview_no_support));
					} else {
						UMengAnalysis.sendEvent("user", "");
						// Logged in opens the profile page. Otherwise a car device starts QR code
						// login and other devices open the login page for a result, both with
						// request code 10.
						if (userManager.isLogin()) {
							UserInfoPage page = new UserInfoPage();
							PageManager.go(page);
						} else {
							if (DeviceTypeUtil.isCarDevice()) {
								LoginManager.InstanceHolder.instance.loginByQRCode(10);
							} else {
								UserLoginPage userLoginPage = new UserLoginPage();
								PageManager.goForResult(userLoginPage, 10);
							}
						}
					}
				}
			});
		}
		
		// Refreshed on every appear, so a red dot flag cleared or set elsewhere shows up when the
		// screen is shown again.
		setMessageItemEnabled(Send2CarAndLastMileController.getInstance().isShouldShowRedDot());
		
		// Token-related failure codes log the user out and show the expiry dialog, posted to the
		// global handler rather than shown inside the callback; any other code is ignored.
		if(!LoginManager.needLoadUserDetail){
			UserStateManager.getInstance().checkUserState(new Listener.SimpleListener() {

				@Override
				public void onEvent(Enum e) {
					onResponseCode((EnumResponseCode)e);
				}

				public void onResponseCode(EnumResponseCode code) {
					switch (code) {
					case RESPONSE_UNAUTHORIZED:
					case RESPONSE_BAD_REQUEST:
					case RESPONSE_OVERDUE_TOKEN:
					case RESPONSE_UNVALID_TOKEN:
					case RESPONSE_UNMATCHED_TOKEN:
					case RESPONSE_TOKEN_EXPIRED:
						LoginManager.InstanceHolder.instance.logout();
						GlobalUtil.getHandler().post(new Runnable() {

							@Override
							public void run() {
								showUserExpiredDialog();
							}
						});
						break;
					}
				}
			});
			
		}
		 
		
		// Work that depends on the current orientation's layout; it runs when isInitOrientation
		// reports it.
		if (isInitOrientation()) {
			if (!isNotPortrait()) {
				addBottomGuideItems();
			}
			
			// The square layout shows the grid in place of the item rows, so initSimpleItems and,
			// further down, updateItemStyles are skipped there.
			if (!isTargetLayout("layout_square")) {
				initSimpleItems();
			} else {
				funGradView.setData(Arrays.asList(subtitles), Arrays.asList(landIconIds));
				funGradView.setOuterBorderType(GradViewer.OuterBorderType.TOP);
				funGradView.setBorderColor(LayoutUtils.getColorById(R.color.divided_line_h));
				funGradView.setBorderWidth(0.5f);
				funGradView.setColumnCount(2);
				funGradView.setItemPadding(LayoutUtils.getPxByDimens(R.dimen.OM4));
				funGradView.setTextColor(ResourceManager.getColor(R.color.white));
				
				funGradView.setIconSize(LayoutUtils.dp2px(17));
				
				funGradView.setOnGradItemClickListener(new GradViewer.OnGradItemClickListener() {

					@Override
					public void onGradItemClick(int position, String data) {

						if (Log.isLoggable(LogTag.UI, 2)) {
							Log.d(LogTag.UI, " -->> " + ", this = " + this
									+ ", index = " + position);
						}

						// Positions follow the landIconIds order; an unmatched position does
						// nothing.
						switch (position) {
						case 0:
							PageManager.go(new FavoritePage());
							break;
						case 1:
							UMengAnalysis.sendEvent("user", "\u6211\u7684_\u4e0b\u8f7d\u6570\u636e");
							PageManager.go(new DownloadDataPage());
							break;
						case 2:
							if (DeviceTypeUtil.isCarDevice()) {
								PageManager.go(new TransportCarPage());
								UMengAnalysis.sendEvent("", "");
							} else {
								PageManager.go(new TransportPhonePage());
								UMengAnalysis.sendEvent("", "\u6570\u636e\u540c\u6b65_\u624b\u673a\u5165\u53e3\uff08\u624b\u673a\uff09");
							}
							break;
						case 3:
							UMengAnalysis.sendEvent("user", "\u6211\u7684_\u8def\u51b5\u6982\u89c8");
							PageManager.go(new TMCSurverPage());
							break;
						case 4:
							PageManager.go(new WechatPage());
							break;
						case 5:
							// Group navi needs a login: if the user is logged out, an interceptor
							// is registered before the login page opens so the result can continue
							// to the group navi page.
							if (userManager.isLogin()) {
								PageManager.go(new GroupNaviPage());
							} else {
								UserLoginPage page = new UserLoginPage(); 
								// On request code 51 with RESULT_OK it opens group navi, removes
								// itself and does not forward the result. On request code 51 with
								// any other result it removes itself and forwards. Results for
								// other request codes are forwarded and the interceptor stays
								// registered.
								UserCenterViewer.this.getPage().addInterceptor(new CommonPageInterceptor() {
									@Override
									public void onPageResult(
											PageInterceptorChain chain,
											int requestCode, int resultCode,
											PageData data) {
										super.onPageResult(chain, requestCode, resultCode, data);
										if (requestCode == REQUEST_CODE_GROUP_NAVI_LOGIN && resultCode == Activity.RESULT_OK) {
											PageManager.go(new GroupNaviPage());
											UserCenterViewer.this.getPage().removeInterceptor(this);
										} else {
											if (requestCode == REQUEST_CODE_GROUP_NAVI_LOGIN) {
												UserCenterViewer.this.getPage().removeInterceptor(this);
											}
											chain.onPageResult(requestCode, resultCode, data);
										}
									}
								});
								PageManager.goForResult(page, REQUEST_CODE_GROUP_NAVI_LOGIN);
							}
							break;
						case 6:
							UMengAnalysis.sendEvent("user", "");
							PageManager.go(new UserAboutPage());
							break;
						}

					
				}
				});
			}

			// The null check is needed because this view only exists in some of the three layouts.
			if(settingLandText != null){
				settingLandText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PageManager.go(new UserSettingPage());
					}
				});
			}

			// Returns at once outside portrait, so ad rows are only fed in portrait.
			initAdControllers();

			if (!isNotPortrait()) {
				initSwipeCodeItem();
			}
		}

		// Row colours, icons and sizes depend on orientation, so they are reapplied on first show,
		// on return and after rotation.
		if (isInitViewer() || isBacking() || isOrientationChange()) {
			if(!isTargetLayout("layout_square")){
				updateItemStyles();
			}
		}

		// After rotation the header view is moved into the new layout and the title bar and back
		// button are rewired.
		if (isOrientationChange()) {
			updateContentLayout();
			setupTitleBar();
			if (!isNotPortrait()) {
				titleViewer.setAreaVisibility(defaultMode, TitleViewer.TitleArea.MID);
			} else if (isTargetLayout("layout_landscape")) {
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PageManager.back();
					}
				});
			}

			// In debug mode the transport row keeps whatever visibility the layout gives it.
			if(!GlobalUtil.isDebugMode()) {
				updateTransportItemVisibility();
			}
		}
		
		// also on the way back: the pages above may have changed the user (hooks only reach a shown viewer)
		if (isInitView() || isBacking()) {
			refreshUserInfo();			
		}
		if(isLayoutChange() || isBacking()) {
			// The Toyota data row follows the AOA state whenever the layout changes or the user
			// returns.
			updateToyotaDataVisibility(AoaToyotaHelper.isAoaOpen());
		}

		// Preview mode hides entries that would lead to unsupported features; which rows are
		// hidden depends on orientation, and this runs on every appear.
		if(PreviewModeUtil.isPreviewMode()) {
			if(!isNotPortrait()){
				tmcRssItem.getContentView().setVisibility(View.GONE);
				storeItem.getContentView().setVisibility(View.GONE);
				swipeCodeItem.getContentView().setVisibility(View.GONE);
				messageItem.getContentView().setVisibility(View.GONE);
			}else{
				wechatItem.getContentView().setVisibility(View.GONE);
			}
			tmcSurveyItem.getContentView().setVisibility(View.GONE);
			groupNaviItem.getContentView().setVisibility(View.GONE);
			transportItem.getContentView().setVisibility(View.GONE);
		}

	}

	// The row is shown in portrait only when the setting is true, and outside portrait only when
	// it is false. For example, portrait with false gives GONE, and landscape with false gives
	// VISIBLE.
	private void updateTransportItemVisibility() {
		boolean show = SettingsHelper.isTransportInPortrait();
		if (transportItem != null && transportItem.getContentView() != null) {
			if (isNotPortrait() && show || !isNotPortrait() && !show) {
				transportItem.getContentView().setVisibility(View.GONE);
			} else {
				transportItem.getContentView().setVisibility(View.VISIBLE);
			}
		}
	}

	// Auto-show and map display are both turned off, so the fetched content is only shown through
	// the ad rows bound in refreshAdItems.
	private void initAdControllers() {
		if (isNotPortrait()) {
			return;
		}
		// 初始化广告controller
		adController1 = AdController.getUserCenterAd1();
		adController1.setAutoShow(Boolean.valueOf(false));
		adController1.setShowOnMap(false);
		adController1.requestData();
		adController2 = AdController.getUserCenterAd2();
		adController2.setAutoShow(Boolean.valueOf(false));
		adController2.setShowOnMap(false);
		adController2.requestData();
	}


	// Each ad row is bound only if EventManager has recorded its success event and the row is not
	// yet visible, so a repeated event does not bind it twice.
	@MethodHook(ids = {R.id.event_ad_user_1_data_response_success, R.id.event_ad_user_2_data_response_success})
	public void refreshAdItems() {
		if (EventManager.getInstance().isContains(R.id.event_ad_user_1_data_response_success) && adItem1.getContentView() != null && adItem1.getContentView().getVisibility() != View.VISIBLE) {
			bindAdItem(adItem1, adController1, adDivider1, 1);
		}
		if (EventManager.getInstance().isContains(R.id.event_ad_user_2_data_response_success) && adItem2.getContentView() != null && adItem2.getContentView().getVisibility() != View.VISIBLE) {
			bindAdItem(adItem2, adController2, adDivider2, 2);
		}
	}

	// Does nothing outside portrait or when the row is already visible. An empty content list or
	// an empty first title hides both the row and its divider. Only the first content entry is
	// used for the title and the click target.
	public void bindAdItem(SimpleItemViewer adItem,
			AdController controller, final View dividerView, final int index) {
		if(isNotPortrait() || adItem.getContentView().getVisibility() == View.VISIBLE) {
			return;
		}
		final ArrayList<ActivityConfigurationContent> list = controller
				.getContents();
		if (list.size() == 0
				|| StringUtil.isEmpty(list.get(0).getActivityTitle())) {
			adItem.getContentView().setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			return;
		}
		if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
			Log.d(LogTag.ADVERTISE, " -->> 我的页面广告TITLE = " + list.get(0).getActivityTitle() + 
					" -->> 我的页面广告URL = " + list.get(0).getPageUrl());
		}
		adItem.setTitle(list.get(0).getActivityTitle());
		adItem.getContentView().setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
		adItem.setRightType(ItemRightType.Arrow);
		adItem.setTitleColor(R.color.BC30);
		// Past the guard above this runs only in portrait, so the F2 size is the one applied.
		adItem.setTitleSize(isNotPortrait() ? R.dimen.F12 : R.dimen.F2);
		adItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				if(index == 1) {
					UMengAnalysis.sendEvent("", "" + index);
				} else if(index == 2) {
					UMengAnalysis.sendEvent("", "" + index);
				}
				// The click copies only the first entry's URL and title into a fresh content
				// object, which is passed to ServicePage under the key "serviceView".
				ActivityConfigurationContent mChecktedService = new ActivityConfigurationContent();
				mChecktedService.setPageUrl(list.get(0).getPageUrl());
				mChecktedService.setActivityTitle(list.get(0).getActivityTitle());
				mChecktedService.setMapAdCheckBoxShow(false);
				ServicePage servicePage = new ServicePage();
				Bundle b = new Bundle();
				b.putSerializable("serviceView", mChecktedService);
				servicePage.getPageData().putBundle(b);
				PageManager.go(servicePage);
			}
		});
	}

	public void setMessageItemEnabled(boolean enabled) {
		messageItem.showRedDot(enabled);
	}

	// In portrait the title animation is turned off before the base class prepares the
	// sub-viewers.
	@Override
	public void preSubUse() {
		if (!isNotPortrait()) {
			titleViewer.setAnimated(false);
		}
		super.preSubUse();
	}

	// Builds one vertical guide item per title with shared styling; only item 0 can get the
	// violation red dot from applyViolationRedDot.
	private void addBottomGuideItems() {
		Resources r = getContext().getResources();
		for (int i = 0; i < titleIds.length; i++) {
			String title = r.getString(titleIds[i]);
			BottomGuideViewer.GuideItem item = new BottomGuideViewer.GuideItem(BottomGuideViewer.DrawType.Vertical,iconIds[i], title,guideActions[i]);
			applyViolationRedDot(i, item);
			item.setTextColors(getContext().getResources().getColor(R.color.FC29), getContext().getResources().getColor(R.color.FC29));
			item.setBackgroundResource(R.drawable.map_index_bottom_back);
			item.setIconSize(getContext().getResources().getDimensionPixelOffset(R.dimen.IS4H));
			item.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			funcGuideViewer.addItem(item);
		}
	}
	
	// The header wraps its content outside portrait and has the fixed user_info_height in
	// portrait. It is detached from its current parent first because an Android view cannot be
	// added to a second parent.
	private void updateContentLayout() {
		
		View contentView = userInfoViewer.getContentView();
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, isNotPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT :
			LayoutUtils.getPxByDimens(R.dimen.user_info_height)));

		ViewUtil.removeForParent(contentView);
		// Landscape places the header in contentContainer after clearing it, portrait adds it to
		// the title, and square sets it as the title's custom view.
		if (isTargetLayout("layout_landscape")) {
			contentContainer.removeAllViews();
			contentContainer.addView(contentView);
		} else if(isTargetLayout("layout_portrait")) {
			titleViewer.addCustomView(contentView);
		} else if(isTargetLayout("layout_square")) {
			titleViewer.setCustomView(contentView, Type.ALL, null);
		}
		setupTitleBar();
	}

	// Outside portrait only the favorites and WeChat rows are set up here, and in portrait the
	// store and traffic RSS rows; the rows after this branch are set up in both.
	private void initSimpleItems() {
		if (isNotPortrait()) {

			favoritesItem.setTitleRes(R.string.add_favorites_text);
			favoritesItem.setIcon(R.drawable.user_favorites_land);
			favoritesItem.setRightType(ItemRightType.Arrow);
			favoritesItem.setTitleColor(R.color.white);
			favoritesItem.setTitleSize(R.dimen.F4);
			favoritesItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

				@Override
				public void onItemClick() {
					PageManager.go(new FavoritePage());
				}
			});
	
			wechatItem.setTitleRes(R.string.wechat);
			wechatItem.setIcon(R.drawable.ico_wechat);
			wechatItem.setRightType(ItemRightType.Arrow);
			wechatItem.setTitleColor(R.color.white);
			wechatItem.setTitleSize(R.dimen.F4);
			wechatItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

				@Override
				public void onItemClick() {
					PageManager.go(new WechatPage());
				}
			});
			
		} else {
			storeItem.setTitleRes(R.string.my_store);
			storeItem.setTitleColor(isNotPortrait() ? R.color.white : R.color.FC29);
			storeItem.setTitleSize(isNotPortrait() ? R.dimen.F12 : R.dimen.F16);
			storeItem.setIcon(R.drawable.user_store);
			storeItem.setRightType(ItemRightType.Arrow);
			storeItem.setOnItemClickListener(new UserCenterViewerStoreAction(this));
			
			initTmcRssItem();
		}
		aboutItem.setTitleRes(R.string.about);
		aboutItem.setIcon(R.drawable.user_about);
		aboutItem.setRightType(ItemRightType.Arrow);
		aboutItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				UMengAnalysis.sendEvent("user", "");
				UserAboutPage accountSafePage = new UserAboutPage();
				PageManager.go(accountSafePage);
			}
		});

		tmcSurveyItem.setTitle("");
		tmcSurveyItem.setTitleColor(isNotPortrait() ? R.color.white : R.color.FC29);
		tmcSurveyItem.setTitleSize(isNotPortrait() ? R.dimen.F12 : R.dimen.F16);
		tmcSurveyItem.setRightType(ItemRightType.Arrow);
		tmcSurveyItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				UMengAnalysis.sendEvent("user", "\u6211\u7684_\u8def\u51b5\u6982\u89c8");
				PageManager.go(new TMCSurverPage());
			}
		});

		transportItem.setTitleRes(R.string.transport_title);
		transportItem.setIcons(R.drawable.ico_transport_h, R.drawable.ico_transport);
		transportItem.setRightType(ItemRightType.Arrow);
		transportItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				if (DeviceTypeUtil.isCarDevice()) {
					PageManager.go(new TransportCarPage());
					UMengAnalysis.sendEvent("", "");
				} else {
					PageManager.go(new TransportPhonePage());
					UMengAnalysis.sendEvent("", "\u6570\u636e\u540c\u6b65_\u624b\u673a\u5165\u53e3\uff08\u624b\u673a\uff09");
				}
			}
		});

		naviDataItem.setTitleRes(R.string.data_store_downloaddata);
		naviDataItem.setIcon(R.drawable.user_navi_data);
		naviDataItem.setRightType(ItemRightType.Arrow);
		naviDataItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				UMengAnalysis.sendEvent("user", "\u6211\u7684_\u4e0b\u8f7d\u6570\u636e");
				DownloadDataPage dldPage = new DownloadDataPage();
				PageManager.go(dldPage);
			}
		});
		
		groupNaviItem.setTitleRes(R.string.group_navi);
		groupNaviItem.setIcon(R.drawable.group_navi);
		groupNaviItem.setRightType(ItemRightType.Arrow);
		groupNaviItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				// Same login-gated flow as grid position 5: a temporary interceptor for request
				// code 51 opens group navi after a successful login.
				if (userManager.isLogin()) {
					PageManager.go(new GroupNaviPage());
				} else {
					UserLoginPage page = new UserLoginPage(); 
					UserCenterViewer.this.getPage().addInterceptor(new CommonPageInterceptor() {
						@Override
						public void onPageResult(PageInterceptorChain chain,
								int requestCode, int resultCode, PageData data) {
							super.onPageResult(chain, requestCode, resultCode, data);
							if (requestCode == REQUEST_CODE_GROUP_NAVI_LOGIN &&
									resultCode == Activity.RESULT_OK) {
								PageManager.go(new GroupNaviPage());
								UserCenterViewer.this.getPage().removeInterceptor(this);
							} else {
								if (requestCode == REQUEST_CODE_GROUP_NAVI_LOGIN) {
									UserCenterViewer.this.getPage().removeInterceptor(this);
								}
								chain.onPageResult(requestCode, resultCode, data);
							}
						}
					});
					PageManager.goForResult(page, REQUEST_CODE_GROUP_NAVI_LOGIN);
				}
			}
		});

		toyotaDataItem.setTitleRes(R.string.toyota_load_data);
		toyotaDataItem.setIcon(R.drawable.toyota_download);
		toyotaDataItem.setRightType(ItemRightType.Arrow);
		toyotaDataItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {
			
			@Override
			public void onItemClick() {
				DownloadDataPage toyotaDldPage = new DownloadDataPage();
				// The is_toyota flag in the page bundle reuses the download page for the Toyota
				// data download; opening it also clears the row's red point flag.
				toyotaDldPage.getPageData().getBundle().putBoolean("is_toyota", true);
				PageManager.go(toyotaDldPage);
				AoaToyotaHelper.setRedPointShown(false);
			}
		});
	}

	// The red dot is updated only when the row is shown; a hidden row keeps its previous dot
	// state.
	public void updateToyotaDataVisibility(boolean show) {
		toyotaDataItem.getContentView().setVisibility(show ? View.VISIBLE : View.GONE);
		if(show){
			toyotaDataItem.showRedDot(AoaToyotaHelper.isRedPointShown());
		}
	}
	
	private void initSwipeCodeItem() {
		swipeCodeItem.setTitleRes(R.string.swipe_code);
		swipeCodeItem.setTitleColor(R.color.FC29);
		swipeCodeItem.setIcon(R.drawable.icon_swipe);
		messageItem.setTitleSize(R.dimen.F16);
		swipeCodeItem.setRightType(ItemRightType.Arrow);
		swipeCodeItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

			@Override
			public void onItemClick() {
				// Asks for the camera permission with the request code PermissionManager maps to
				// CAMERA. Once granted, the capture activity starts from the main activity; on
				// denial a toast asks the user to enable it.
				PermissionManager.InstanceHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(),
						new PermissionCallback() {

					@Override
					public void onGranted() {
						Intent intent = new Intent(GlobalUtil.getMainActivity(), CaptureActivity.class);
						GlobalUtil.getMainActivity().startActivity(intent);
					}

					@Override
					public void onDenied(String... deniedPermissions) {
						ToastUtils.showLongToast("请开启摄像头权限后重试！");
					}
				}, 
						PermissionManager.InstanceHolder.INSTANCE.requestCodes.get(Manifest.permission.CAMERA), Manifest.permission.CAMERA);
			}
		});
	}

	private void initTmcRssItem() {

		// Without the setting the row is hidden, unless TMCRSS logging is loggable at level 3,
		// which forces it on.
		boolean hasTmcRss = TmcRssHelper.isTmcRssEnabled();
		// 调试日志开启时总是显示路况订阅
		if (Log.isLoggable(LogTag.TMCRSS, 3)){
			hasTmcRss = true;
		
		}
		if (hasTmcRss == true) {
			// Every access is null-checked, so a layout without this row is skipped silently.
			if ( null != tmcRssItem) {
				tmcRssItem.setTitleRes(R.string.tmc_rss);
				tmcRssItem.setIcon(R.drawable.tmc_rss);
				tmcRssItem.setTitleColor(isNotPortrait() ? R.color.white : R.color.FC29);
				tmcRssItem.setTitleSize(isNotPortrait() ? R.dimen.F12 : R.dimen.F16);
				tmcRssItem.setRightType(ItemRightType.Arrow);
				tmcRssItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

					@Override
					public void onItemClick() {
						UMengAnalysis.sendEvent("user", "\u6211\u7684_\u8def\u51b5\u8ba2\u9605");
						PageManager.go(new TMCRssListPage());
					}
				});
				if ( null != tmcRssItem.getContentView() )
					tmcRssItem.getContentView().setVisibility(View.VISIBLE);
			}
		} else {
			if (null != tmcRssItem && null != tmcRssItem.getContentView() ){
				tmcRssItem.getContentView().setVisibility(View.GONE);
			}

		}
	}
	
	// Portrait uses the FC29 colour, F16 size and portrait icons; other orientations use white,
	// F12 and the landscape icons.
	private void updateItemStyles() {
		boolean landScape = isNotPortrait();

		aboutItem.setTitleColor(landScape ? R.color.white : R.color.FC29);
		aboutItem.setIcon(landScape ? R.drawable.user_about_land : R.drawable.user_about);
		aboutItem.setTitleSize(landScape ? R.dimen.F12 : R.dimen.F16);

		naviDataItem.setTitleColor(landScape ? R.color.white : R.color.FC29);
		naviDataItem.setIcon(landScape ? R.drawable.user_navi_data_land : R.drawable.user_navi_data);
		naviDataItem.setTitleSize(landScape ? R.dimen.F12 : R.dimen.F16);

		tmcSurveyItem.setIcon(landScape ? R.drawable.user_survey : R.drawable.user_survey_v);
		tmcSurveyItem.setTitleColor(landScape ? R.color.white : R.color.FC29);
		tmcSurveyItem.setTitleSize(landScape ? R.dimen.F12 : R.dimen.F16);

		this.transportItem.setIcon(landScape ? R.drawable.ico_transport_h : R.drawable.ico_transport);
		this.transportItem.setTitleColor(landScape ? R.color.white : R.color.FC29);
		this.transportItem.setTitleSize(landScape ? R.dimen.F12 : R.dimen.F16);

		this.groupNaviItem.setTitleColor(landScape ? R.color.white : R.color.FC29);
        this.groupNaviItem.setIcon(landScape ? R.drawable.group_navi_land : R.drawable.group_navi);
		this.groupNaviItem.setTitleSize(landScape ? R.dimen.F12 : R.dimen.F16);

		this.toyotaDataItem.setIcon(landScape ? R.drawable.toyota_download_h : R.drawable.toyota_download);
		this.toyotaDataItem.setTitleColor(landScape ? R.color.white : R.color.FC29);
		this.toyotaDataItem.setTitleSize(landScape ? R.dimen.F12 : R.dimen.F16);

		// The message row is hidden outside portrait on non-car devices. Otherwise a car device
		// shows the phone-message variant and other devices the car-message variant.
		if((landScape && !DeviceTypeUtil.isCarDevice())) {
			messageItem.getContentView().setVisibility(View.GONE);
		} else {
			messageItem.getContentView().setVisibility(View.VISIBLE);
			boolean isCarMsg = DeviceTypeUtil.isCarDevice();
			messageItem.setTitleRes(isCarMsg ? R.string.mobile_msg : R.string.car_msg);
			messageItem.setTitleColor(isCarMsg ? R.color.white : R.color.FC29);
			messageItem.setTitleSize(isCarMsg ? R.dimen.F12 : R.dimen.F16);
			messageItem.setRightType(ItemRightType.Arrow);
			messageItem.setIcon(isCarMsg ? R.drawable.icon_phone_msg : R.drawable.icon_car_msg);
			messageItem.setOnItemClickListener(new SimpleItemViewer.OnItemClickListener() {

				@Override
				public void onItemClick() {
					// Clicking clears the shared red dot flag; the row's own dot is refreshed from
					// that flag on the next appear.
					Send2CarAndLastMileController.getInstance().setShouldShowRedDot(false);
					PageManager.go(DeviceTypeUtil.isCarDevice() ? new Send2CarMessagePage() : new LastMileMessagePage());
				}
			});
		}
	}

	private void showUserExpiredDialog() {
		// Fetches the dialog lazily in case the expiry callback fires before the first-init block
		// assigned it.
		if (dialogManager == null) {
			dialogManager = LoginExpiredDialog.getInstance();
		}
		dialogManager.show();
	}

	// Clears the red dot on the first guide item only after the violation prompt is closed, and
	// only if a dot is set.
	private void clearViolationRedDot() {
		if (true == GuidePromptCloser.isGuidePromptClosed("violatior_business_mark")) {
			BottomGuideViewer.GuideItem item = funcGuideViewer.getItem(0);
			if (0 == item.getRedDotResource())
				return;
			item.setRedDotResource(0);
		}
	}

	private void applyViolationRedDot(int index, BottomGuideViewer.GuideItem item) {
		// Only the first guide item (violation) gets a red dot, and only while the prompt for its
		// position has not been closed.
		if (0 == index && false == GuidePromptCloser.isCloseGuidePromptAtLocation("violatior_business_mark", String.valueOf(item.getPosition()) )) {
			item.setRedDotResource(R.drawable.icon_red_dot);
		}
	}

	// First resets the header to the default icon for the orientation with an empty name. If the
	// user is logged in it then restores the nickname and asks the photo controller to load the
	// photo from the user detail.
	public void refreshUserInfo() {
		if (isNotPortrait()) {
			userInfoViewer.setDefaultInfo(R.drawable.user_default_icon_land, "");
		} else {
			userInfoViewer.setDefaultInfo(R.drawable.user_default_icon, "");
		}
		if (userManager.isLogin()) {
			onLoginStateChanged();
			String head = UserDetailManager.getInstance().getUserDetailBean().getPhoto();
			UserPhotoController.InstanceHolder.INSTANCE.loadPhoto(head, (ImageView) null);
		}
	}
	
	// Runs on the user info delete event and puts back the orientation's default avatar with an
	// empty name.
	@MethodHook(ids = R.id.event_user_info_delete, priority = 2)
	public void resetUserAvatar() {
		if (isNotPortrait()) {
			userInfoViewer.setDefaultInfo(R.drawable.user_default_icon_land, "");
		} else {
			userInfoViewer.setDefaultInfo(R.drawable.user_default_icon, "");
		}
	}
	
	@MethodHook(ids = { R.id.event_thirdpart_login_success,
			R.id.event_thirdpart_logout_success,
			R.id.event_modify_nickname_success }, priority = 2)
	public void onLoginStateChanged() {
		if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
			Log.d(LogTag.USER_CENTER, " -->> 接收登出通知，准备更新界面。isLogin = "
					+ userManager.isLogin());
		}
		// The nickname comes from LoginManager, truncated with the argument 14.
		userInfoViewer.setNickName(LoginManager.InstanceHolder.instance.getTruncatedNickName(14));
	}

	@MethodHook(ids = R.id.event_user_upload_photo_success, priority = 2)
	public void onPhotoUpdated() {
		//更新个人中心界面UI
		Bitmap usericonBitmap = UserPhotoController.InstanceHolder.INSTANCE.getPhotoBitmap();
		// When no bitmap is available the current avatar is kept.
		if(usericonBitmap != null) {
			BitmapDrawable dr = new BitmapDrawable(usericonBitmap);
			userInfoViewer.setAvatar(dr);
		}
	}

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// The provider is created on first call and reused afterwards.
		if (annotationInjector == null) {
			annotationInjector = ViewerInjectAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationInjector.getAnnotation(annoClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one lazily created injector.
		if (viewInjector == null) {
			viewInjector = ViewerInjectAspect.aspectOf().createInjectViewListener(this);
		}
		viewInjector.injectView();
	}

	@Override
    public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = ViewerInjectAspect.aspectOf().createInjectViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
    }

	// Both helpers stay null until the first getAnnotation or injection call creates them.
	private AnnotationProvider annotationInjector;
	private InjectViewListener viewInjector;
}
