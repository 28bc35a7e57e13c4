/*
 * Decides whether pages on the back stack fit a scene, and which screen orientation the main
 * activity should request for the top page. A page fits a scene when that scene appears in its
 * getSupportScenes array, compared by identity. On a switch only the top page is checked: it is
 * either backed out or has its orientation reconciled. On a back, earlier pages that do not fit
 * are marked to be skipped. Orientation values use -1900 as the "not specified" marker, and the
 * static custom scene array is only stored and returned here.
 */
package com.ellaza.android.mapbarmap.core.scene;

import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class PageSceneHelper {

	/**
	 * Null means no custom scene list has been set, which is exactly what
	 * isCustomSupportSceneSetted reports.
	 */
	private static Scene[] CUSTOM_SUPPORT_SCENE = null;

	public static boolean isCustomSupportSceneSetted() {
		return CUSTOM_SUPPORT_SCENE != null;
	}

	public static void setCustomSupportScene(Scene[] scene) {
		CUSTOM_SUPPORT_SCENE = scene;
	}

	public static void clearCustomSupportScene() {
		setCustomSupportScene(null);
	}

	public static Scene[] getCustomSupportScene() {
		return CUSTOM_SUPPORT_SCENE;
	}

	public static BasePage getCurrentPage() {
		return BackStackManager.getInstance().getCurrent();
	}

	/**
	 * 验证页面是否支持目标场景
	 */
	public static boolean isSupportThisScene(BasePage page, Scene targetScene) {
		// A linear scan that stops at the first match; an empty support array gives false.
		boolean isSupportCurrent = false;
		Scene[] supportScenes = page.getSupportScenes();
		for (Scene sp : supportScenes) {
			if (sp == targetScene) {
				isSupportCurrent = true;
				break;
			}
		}
		return isSupportCurrent;
	}
	
	public static void verifySceneWhenBack(Scene TARGET_SCENE) {
		// Starts one below the top page, so the current page itself is never skipped, and
		// getCurrentPage must not return null here. Example: stack A (supports PHONE), B (OBU
		// only), C on top, target PHONE: B is skipped and the walk stops at A.
		BasePage prePage = getCurrentPage().getPrev();
		do {
			if (prePage != null) {
				if (isSupportThisScene(prePage, TARGET_SCENE)) {
					break; // 如果找到了一个匹配当前场景的就结束
				} else {
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "此页面："+prePage.getClass().getSimpleName()+",不支持当前场景:"+TARGET_SCENE.name());
					}
					// Marks the page to be passed over; the walk goes on until it finds a fitting
					// page or reaches the bottom of the stack.
					prePage.skip();
					prePage = prePage.getPrev();
				}
			} else {
				break;
			}
		} while (prePage != null);
	}
	
	/**
	 * 这个方法只验证栈顶的Page, 而不是全部的page
	 */
	public static void verifySceneWhenSwitch(Scene TARGET_SCENE) {
		BasePage currentPage = getCurrentPage();
		// 当前页面不支持目标场景时，先回退
		if (! isSupportThisScene(currentPage, TARGET_SCENE)) {
			// Backs out of the top page without checking orientation; there is no loop, so each
			// call removes at most one page.
			PageManager.back();
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "当前页面%s不支持目标场景，先 back",
						currentPage.getClass().getSimpleName());
			}
		} else {
			// 验证当前页面的 能不能适配新场景的 方向
			verifyCurrentPageOrientation();
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "当前页面支持目标场景，确认页面方向");
			}
		}
	}
	
	/**
	 * 没有获取到 页面的方向 时，会返回 -1900
	 */
	public static int getPageOrientation(@NonNull BasePage page) {
		// Stays -1900 when the page has no PageSetting annotation.
		int pageOrientation = -1900;
		PageSetting annotation = AnnotationUtils.getAnnotation(page,
				PageSetting.class);
		if (annotation != null) {
			pageOrientation = annotation.orientation();
			pageOrientation = pageOrientation == -1900 ? -1900
					: pageOrientation;
		}
		return pageOrientation;
	}
	
	/**
	 * 是否应该对当前页面方向进行验证，如果传入的 Page 为空，则返回false <br />
	 * 如果页面被skip掉则返回 false <br />
	 * 其他返回 true <br />
	 */
	private static boolean shouldVerify(BasePage page) {
		boolean shouldVerify = false;
		// The do-while(false) works as a block that break can leave early, so shouldVerify stays
		// false for a null page or a step-over page.
		do {
			if (page == null) {
				break;
			}
			if (page.isStepOver()) {
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "当前页面被 skip 掉了");
				}
				break;
			}
			shouldVerify = true;
		} while (false);
		return shouldVerify;
	}

	public static void verifyCurrentPageOrientation() {
		if (Log.isLoggable(LogTag.SCENE, 3)) {
			Log.is(LogTag.SCENE, "verifyCurrentPageOrientation\r\n");
		}
		// 获得当前页面
		BasePage currentPage = getCurrentPage();
		if (! shouldVerify(currentPage)) {
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "此页面:%s 不满足确认方向的条件,所以不对其方向进行确认", currentPage == null? "‘null’": currentPage.getClass().getName());
			}
			return;
		}
		Scene currentScene = Scene.getCurrentScene();
		// Read from the page's own method, not from the static getPageOrientation(BasePage) above.
		int pageOrientationStatic = currentPage.getPageOrientation();// 获取当前页面的方向
		int requestOrientation = -1900;
		// 获取当前场景的默认方向
		int sceneDefaultOrientation = currentScene.sceneDefaultOrientation();
		// 获取主 Activity 当前请求的方向
		int currentActRequestOrientation = GlobalUtil//
				.getMainActivity().getRequestedOrientation();
		
		if (Log.isLoggable(LogTag.SCENE, 3)) {
			Log.i(LogTag.SCENE, "当前页面: %s; 当前场景: %s", currentPage.getClass().getName(), currentScene);
		}
		// 判断当前页面 不支持当前场景
		if (! isSupportThisScene(currentPage, currentScene)) {
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "case 1、不支持当前场景");
			}
			// A page that lacks the current scene uses its own orientation if it declares one,
			// otherwise portrait.
			if (pageOrientationStatic != -1900) {// 页面指定过了
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "case 1.1、指定了页面方向,那么切换到指定方向");
				}
				requestOrientation = pageOrientationStatic;
			} else {// 页面没有指定方向
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "case 1.2、未指定页面方向;切换到全局默认方向");
				}
				requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		} else {// 支持当前场景
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "case 2、支持当前场景");
			}
			if (currentScene.isSupportOwnConfig()) {
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "case 2.1、当前场景支持自定义方向");
				}
				if (pageOrientationStatic != -1900) {// 页面指定过了，自定义方向生效，需要切换
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "case 2.1.1、页面指定了页面方向,那么切换到指定方向");
					}
					requestOrientation = pageOrientationStatic;
				} else {
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "case 2.1.2、页面未指定页面方向,那么切换到当前场景的默认方向");
					}
					requestOrientation = sceneDefaultOrientation;
				}
			} else {
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "case 2.2、当前场景不支持自定义方向,那么直接切换到场景默认的方向");
				}
				requestOrientation = sceneDefaultOrientation;
			}
		}
		// When the activity already requests the target orientation, nothing is changed and the
		// same value is not applied again.
		if (currentActRequestOrientation != requestOrientation) {// 需要重新设置当前页面的方向
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "当前页面方向 与 目标场景所想要的方向不一致，现在切换页面方向 ++");
			}
			PageManager.changePageOrientation(requestOrientation);
		} else {
			if (Log.isLoggable(LogTag.SCENE, 3)) {
				Log.i(LogTag.SCENE, "当前页面方向 与 目标场景所想要的方向一致，不需要切换页面方向 --");
			}
		}
	}

}
