/*
 * Routes four settings switches through one around advice: main menu voice, navigation voice, the
 * electron icon and the electron eye/dog flags. Each setter builds a join point from a static part
 * prepared in the static initializer, packs itself and the flag into a closure and hands it to
 * AdviceDispatcher. The matching apply method runs only when the advice proceeds. Main voice and
 * icon changes both end in setElectronState, which passes through the advice again, so one call
 * reaches the advice twice.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AdviceDispatcher;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.manager.electron.ElectronDogManager;
import com.ellaza.android.manager.electron.ElectronEyeManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 主菜单中功能的触发。
 * <ol type="1">
 * <li>开启或关闭主菜单的语音播放.</li>
 * <li>开启或关闭导航模块的语音播放.</li>
 * <li>开启或关闭电子眼</li>
 * <li>开启或关闭电子狗</li>
 * </ol>
 */
@ControllerAnnotation
public class UserSettingController {
	/**
	 * 单例 
	 */
	public static UserSettingController instance;

	private UserSettingController() {
	}

	/**
	 * Creates the single instance on the first call; every later call returns the object kept in
	 * instance.
	 */
	public static UserSettingController getInstance() {
		if (instance == null) {
			instance = new UserSettingController();
		}
		return instance;
	}

	/**
	 * 是否开启主菜单的语音播放
	 * 
	 */
	public void setMainVoicePlayState(boolean playState) {
		try {
			// The join point uses this as both this and target and carries the boxed flag as its
			// only argument. The closure array repeats these values as controller, flag, join
			// point because the Call classes read them by those indices.
			JoinPoint joinPoint = Factory.makeJP(mainVoicePlayPoint, this, this, Conversions.booleanObject(playState));
			// 69648: flags of the around closure
			AdviceDispatcher.aspectOf().setVoicePlayState(
					new SetMainVoicePlayStateCall(new Object[] { this, Conversions.booleanObject(playState), joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Checked or not, the throwable leaves unwrapped; sneakyThrow never returns, and the
			// throw keeps the method free of a return path.
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * @see UserSettingController#setMainVoicePlayState(boolean)
	 */
	static final void applyMainVoicePlayState(UserSettingController controller, boolean playState,
			JoinPoint tjp) {
		// Stores the flag both as the general voice setting and as the main menu voice flag.
		UserDataUtil.InstanceHolder.instance.setVoice(playState);
		UserDataUtil.InstanceHolder.instance.setMainVoiceEnabled(playState);
		// Eye and dog follow the main voice flag, so turning main voice off also clears both
		// managers through applyElectronState.
		controller.setElectronState(playState);
	}
	/**
	 * 是否开启导航语音播放
	 * 
	 */
	public void setNaviVoicePlayState(boolean playState) {
		try {
			JoinPoint joinPoint = Factory.makeJP(naviVoicePlayPoint, this, this, Conversions.booleanObject(playState));
			AdviceDispatcher.aspectOf().setVoicePlayState(
					new SetNaviVoicePlayStateCall(new Object[] { this, Conversions.booleanObject(playState), joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * @see UserSettingController#setNaviVoicePlayState(boolean)
	 */
	static final void applyNaviVoicePlayState(UserSettingController controller, boolean playState,
			JoinPoint tjp) {
		/**
		 * 步行导航没有语音
		 */
		Preconditions.InstanceHolder.instance.setElectronEyeEnabled(!NaviStatus.NAVI_WALK.isActive());
		Preconditions.InstanceHolder.instance
				.setElectronDogEnabled(!NaviStatus.NAVI_WALK.isActive());
		UserDataUtil.InstanceHolder.instance.setNaviVoiceEnabled(playState);
	}
	
	/**
	 * 设置电子狗和电子眼播报需要
	 */
	public void setElectronIconState(boolean state) {
		try {
			JoinPoint joinPoint = Factory.makeJP(electronIconPoint, this, this, Conversions.booleanObject(state));
			AdviceDispatcher.aspectOf().setVoicePlayState(
					new SetElectronIconStateCall(new Object[] { this, Conversions.booleanObject(state), joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * @see UserSettingController#setElectronIconState(boolean)
	 */
	static final void applyElectronIconState(UserSettingController controller, boolean state,
			JoinPoint tjp) {
		// The icon state only delegates, so one setElectronIconState call passes the advice for
		// the icon and again for the electron setter.
		controller.setElectronState(state);
	}
	
	/**
	 * 是否开启电子眼
	 * 
	 */
	private void setElectronState(boolean state) {
		try {
			JoinPoint joinPoint = Factory.makeJP(electronPoint, this, this, Conversions.booleanObject(state));
			AdviceDispatcher.aspectOf().setVoicePlayState(
					new SetElectronStateCall(new Object[] { this, Conversions.booleanObject(state), joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * @see UserSettingController#setElectronState(boolean)
	 */
	static final void applyElectronState(UserSettingController controller, boolean state,
			JoinPoint tjp) {
		// Both flags are set before clearing and refresh comes last. For example, false sets both
		// flags false, empties both managers, then refreshes.
		Preconditions.InstanceHolder.instance.setElectronDogEnabled(state);
		Preconditions.InstanceHolder.instance.setElectronEyeEnabled(state);
		// 电子眼和电子狗同级
		if (!state) {
			ElectronEyeManager.getInstance().clear();
			ElectronDogManager.getInstance().clear();
		}
		Preconditions.InstanceHolder.instance.refresh();
	}

	// rethrows whatever the advice throws without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to a type variable is not checked at run time, so the throwable is rethrown as
		// is, checked ones included, without a throws clause.
		throw (T) thrown;
	}
	
	/**
	 * Null until initJoinPoints runs in the static block; each setter passes its own part to
	 * makeJP.
	 */
	private static JoinPoint.StaticPart mainVoicePlayPoint = null;
	private static JoinPoint.StaticPart naviVoicePlayPoint = null;
	private static JoinPoint.StaticPart electronIconPoint = null;
	private static JoinPoint.StaticPart electronPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// The factory links the static parts to this class and its source file name.
		Factory factory = new Factory("UserSettingController.java",
				UserSettingController.class);
		// Each signature lists name, declaring class, parameter type and name, no exceptions and a
		// void return, and must match the setter it describes.
		mainVoicePlayPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"setMainVoicePlayState",
						"com.ellaza.android.controller.UserSettingController",
						"boolean", "playState", "", "void"), 35);
		naviVoicePlayPoint = factory.makeSJP("method-execution",
				factory
						.makeMethodSig("1", "setNaviVoicePlayState",
								"com.ellaza.android.controller.UserSettingController",
								"boolean", "playState", "", "void"), 49);
		electronIconPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setElectronIconState",
						"com.ellaza.android.controller.UserSettingController",
						"boolean", "state", "", "void"), 58);
		electronPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "setElectronState",
						"com.ellaza.android.controller.UserSettingController",
						"boolean", "state", "", "void"), 68);
	}

}
