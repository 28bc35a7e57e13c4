/*
 * Each frame, reads the navigation session data and decides which turn-guidance child renderers to
 * show before the group draws them. onDrawFrame calls updateTurnIcon, then updateFlashing, then
 * resolveTurnIcon. resolveTurnIcon updates the lane-departure setting and returns a left or right
 * kind only when the car is inside a trigger window and has a usable neighbouring lane. That kind
 * swaps the route arrow and lane view for the lane-change icon. guideShown and shownAtMillis are
 * shared by the flashing hint and the lane hint, turnType keeps the previous frame's result, and
 * routeReady turns true once the session manager reports a POI refresh.
 */
package com.ellaza.enavi.ar.render;

import android.content.Context;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.entity.ArNLane;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.navi.NaviSessionData;

import org.greenrobot.eventbus.EventBus;

import javax.microedition.khronos.opengles.GL10;

public class ArTurnRenderer extends RenderGroup{  

	//转弯类型
	private final int kindNone = 0;
	private final int kindLeft = 1;
	private final int kindRight = 2;
	
	/**
	 * True while this class has switched the lane-departure warning off through setNLdwEnable(0),
	 * and cleared when it switches the warning back on with setNLdwEnable(1).
	 */
	private volatile boolean nLaneSwitchOn;
	private boolean guideShown;//是否提示过
	private long shownAtMillis;//提示时间

	private int lastTurnDistance;//最近一次更新的到转弯点距离
	private int turnType;//检测到的转弯类型
	/**
	 * Distance at which isInTriggerRange last matched one of its windows; it is zeroed when the
	 * car is outside 130 to 300 or has driven less than 100 on the maneuver.
	 */
	private float triggerDistance;//检测到转向的值
	private boolean routeReady = false;
	//转向会变 调整纹理
	private EnhancedTurnRenderer directionRenderer;//转向图标
	private final LanePassDirectionRenderer overlayRenderer;//叠加渲染
	private RouteRenderer turnArrowRenderer;//转向箭头
	private LaneRenderer laneRenderer;//车道
	private LaneChangeRenderer iconRenderer;//换道图标
	private volatile NaviSessionData naviData;//导航数据源
	private NextRoadNameRenderer distanceRenderer;// 路名 与距离提示
	private UTurnRenderer flashRenderer;

	public ArTurnRenderer(Context context) {
		super(context);
		turnArrowRenderer = new RouteRenderer(context);
		addChild(turnArrowRenderer);

		iconRenderer = new LaneChangeRenderer(context);
		addChild(iconRenderer);

		laneRenderer = new LaneRenderer(context);//车道
		addChild(laneRenderer);

		directionRenderer = new EnhancedTurnRenderer(context);// 转向
		addChild(directionRenderer);

		overlayRenderer = new LanePassDirectionRenderer(context);//叠加
		addChild(overlayRenderer);

		distanceRenderer = new NextRoadNameRenderer(context);
		addChild(distanceRenderer);

		addChild(new AuxiliaryRenderer(context));

		flashRenderer = new UTurnRenderer(context);
		flashRenderer.show();
		addChild(flashRenderer);

		NaviSessionManager.getInstance().addPoiListener(new NaviSessionManager.PoiRefreshListener() {
			@Override
			public void onPoiRefresh() {
				// Until this fires, updateTurnIcon keeps the turn icon hidden while
				// travelledDistance is under 500.
				routeReady = true;
			}

		});
	}


	/**
	 *
	 * 闪烁控制+lable
	 */
	private void updateFlashing() {
		// Acts only when turnIcon is 2. flashRenderer shows while distanceToTurn is in (250,300]
		// or (100,150]; at 280 it shows and shownAtMillis is stamped on the first qualifying
		// frame, while at 200 it hides and guideShown clears. After a show, the method returns
		// early for 3 s and leaves the current state as it is.
		long nowMillis = 0;
		if (naviData == null) {
			return;
		}
		if (naviData.turnIcon == 2) {
			nowMillis = System.currentTimeMillis();
		} else {
			if (flashRenderer.isVisible()) {
				flashRenderer.hide();
			}
			return;
		}
		//这个条件看是否显示过
		if (guideShown && nowMillis - shownAtMillis < 3000) {
			return;
		}

		// 距转弯点250-300米或100-150米时显示提示
		if ((naviData.distanceToTurn > 0 && naviData.distanceToTurn <= 300
				&& naviData.distanceToTurn > 250) || (naviData.distanceToTurn <= 150
				&& naviData.distanceToTurn > 100)) {
			// guideShown also makes onDrawFrame disable the route arrow on frames without a lane
			// hint.
			flashRenderer.show();
			if (!guideShown) {
				shownAtMillis = nowMillis;
			}
			guideShown = true;
			return;
		} else {
			guideShown = false;
			flashRenderer.hide();
			return;
		}

	}

	/**
	 * Icon 8 maps to left and 9 maps to right; any other value gives kindNone.
	 */
	private int mapIconToSide(int icon) {
		int side = kindNone;
		switch (icon) {
			case 8:
				side = kindLeft;
				break;
			case 9:
				side = kindRight;
				break;
		}
		return side;
	}
	/**
	 *
	 * @param turnIcon
	 * @return 转向类型
	 */
	public int getTurnKind(int turnIcon) {
		// Icons at or above 1012 are offset by 1012 before mapping, so 1020 becomes 8 and gives
		// kindLeft. All other values are mapped directly, so 53 to 1011 always yield kindNone.
		int kind = kindNone;
		if (turnIcon <= 52) {
			kind = mapIconToSide(turnIcon);
		} else if (turnIcon >= 1012) {
			kind = mapIconToSide(turnIcon - 1012);
		} else {
			kind = mapIconToSide(turnIcon);
		}
		return kind;
	}
	/**
	 *
	 * 显示road名字与距离
	 */
	private void updateRoadName() {
		// The label is started only when it isn't already visible, the distance is in (0,50], the
		// current maneuver is at least 50 long and the turn is left or right. A next road name
		// containing the literal checked below suppresses it.
		if (naviData == null) {
			return;
		}
		float toTurnDistance = naviData.distanceToTurn;
		int kind = getTurnKind(naviData.turnIcon);
		if (naviData.curManeuverLength >= 50 && toTurnDistance <= 50 && toTurnDistance > 0 && kind != kindNone
				&& !distanceRenderer.isVisible()) {
			if (naviData.nextRoadName.contains("无名路")) {
				return;
			}
			distanceRenderer.show(toTurnDistance, kind, naviData.nextRoadName);
		}
	}

	/**
	 *  控制车道保持
	 *  isOpen 如果拐弯点100-600米 关闭 < 100 米 打开
	 */
	private void updateNLaneSwitch(int kind) {
		if (naviData == null) {
			return;
		}
		// 没有左转点和右转点不能再次触发打开 车道保持
		if (kind == kindNone) {
			// 直接设置
			if (nLaneSwitchOn) {
				// With no left or right turn, a warning this class switched off is switched back
				// on at once.
				setNLdwEnable(1);
			}
			return;
		}
		// 判断关闭打开还是 超出第一个规划点直接置0，
		float distanceToTurn = naviData.distanceToTurn;
		// Distance already driven on the current maneuver. Example: curManeuverLength 800 and
		// distanceToTurn 400 give 400, which lies in the 100–600 window, so the warning is
		// switched off. At distanceToTurn 80 it is switched back on, and anything under 100 driven
		// re-enables it.
		float maneuverLength = naviData.curManeuverLength - distanceToTurn;
		if (maneuverLength < 100) {
			if (nLaneSwitchOn) {
				setNLdwEnable(1);
			}
		} else if (!nLaneSwitchOn && distanceToTurn <= 600 && distanceToTurn >= 100) {
			setNLdwEnable(0);
		} else if (distanceToTurn < 100 && nLaneSwitchOn) {
			setNLdwEnable(1);
		}
	}
	/**
	 * 更新转向图标
	 */
	private void updateTurnIcon() {
		// The icon shows only while 35 ≤ distanceToTurn ≤ 70, and before routeReady also only
		// after 500 travelled; otherwise a visible icon is reset.
		if (naviData == null) {
			if (directionRenderer.isVisible()) {
				directionRenderer.reset();
			}
			return;
		}
		int toTurn = naviData.turnIcon;
		float toTurnDistance = naviData.distanceToTurn;
		float maneuverLength = naviData.curManeuverLength - toTurnDistance;
		int drivenDistance = naviData.travelledDistance;

		if ((!routeReady && drivenDistance < 500) || toTurnDistance > 70 || toTurnDistance < 35) {
			if (directionRenderer.isVisible()) {
				directionRenderer.reset();
			}
			return;
		}
		directionRenderer.setTurnIndex(toTurn);
	}

	/**
	 *  车道保持 托管 给服务
	 *  isOpen 状态
	 */
	private void setNLdwEnable(int isOpen) {
		// 判断当前状态打开与关闭 控制 com.ellaza.hamster 服务
		if (listener != null) {

			// Changes happen only in pairs. 0 is applied only while not already off and the
			// NLANE_SW preference is on, and 1 only while off. Each change posts an Integer array
			// {-10001, isOpen} on the default EventBus. Nothing happens without a listener or with
			// a null config.
			AdasConfig adasConfig = (AdasConfig) listener.getConfig();
			Log.i("DebugNLaneSwitch", SettingPreferencesConfig.NLANE_SW.get()+ "");
			if (adasConfig == null) {
				Log.i("DebugNLaneSwitch", "AdasConfig is null, error return.");
				return;
			}
			// 配置关闭情况
			if (isOpen == 0 && !nLaneSwitchOn && SettingPreferencesConfig.NLANE_SW.get()) {
				adasConfig.setNldwEnable(0);
				Log.i("DebugNLaneSwitch", "setNLdwEnable isOpen=" + isOpen);
				nLaneSwitchOn = true;
				EventBus.getDefault().post(new Integer[] { -10001, isOpen });
			} else if (isOpen == 1 && nLaneSwitchOn) {
				//打开情况
				adasConfig.setNldwEnable(1);
				Log.i("DebugNLaneSwitch", "setNLdwEnable isOpen=" + isOpen);
				nLaneSwitchOn = false;
				EventBus.getDefault().post(new Integer[] { -10001, isOpen });
			}
		}
	}

	/**
	 * 
	 * @param kind
	 * @return 确认车道中 是否存在此路口
	 */
	private int checkLaneAvailable(int kind) {
		// Left is kept only when the current lane index is above 1, and right only when it is
		// below laneCount. With 3 lanes and current 3, left is returned and right gives kindNone.
		int type = kindNone;
		if (kind == kindNone || listener == null) {
			return type;
		}
		ArData data = this.listener.getData(ArData.NLANE);
		if (data == null) {
			return type;
		}
		ArNLane lane = data.getNLane();
		if (lane == null) {
			return type;
		}
		int laneCount = lane.getLaneCount();
		if (laneCount == 0) {
			return type;
		}
		int currentLane = lane.getCurrent();

		if (kind == kindLeft && currentLane > 1) {
			return kind;
		}
		if (kind == kindRight && currentLane < laneCount) {
			return kind;
		}
		return type;
	}

	/**
	 * 	ar就是这里只做了显示控制 具体渲染在 渲染器中 继续渲染
	 * 
	 * @return 拐弯类型
	 */
	private int resolveTurnIcon() {
		int icon = kindNone;
		if (naviData == null) {
			return icon;
		}
		// updateNLaneSwitch runs before the trigger checks, so the warning setting follows
		// distance on every frame even when no hint qualifies.
		int kind = getTurnKind(naviData.turnIcon);
		//更新车道
		updateNLaneSwitch(kind);
		//必须确保转向 与 车道对应 并且 处于触发距离内 才能显示
		if (kind == kindNone || !isInTriggerRange() || checkLaneAvailable(kind) == kindNone) {
			return icon;
		}
		// This is set each time a hint newly qualifies. updateFlashing and isHoldingTurn
		// measure 3 s from it.
		if (turnType == kindNone) {
			shownAtMillis = System.currentTimeMillis();
		}
		
		lastTurnDistance = naviData.distanceToTurn;
		return kind;
	}

	/**
	 * 
	 * @return 判断转向类型 是否保持拐弯（以左右转区分）
	 */
	private boolean isHoldingTurn() {
		// True for 3 s after shownAtMillis, then while the car has moved less than 50 past
		// triggerDistance; with triggerDistance 290 and distanceToTurn 250, 40 < 50 gives true.
		if (turnType == kindNone) {
			return false;
		}
		if (System.currentTimeMillis() - shownAtMillis < 3000) {
			return true;
		}
		if (naviData == null) {
			return false;
		}
		float toTurn = naviData.distanceToTurn;
		if (triggerDistance - toTurn < 50) {
			return true;
		}
		return false;
	}

	/**
	 *  只有 在这两个距离范围内才会显示出来。
	 */
	private boolean isInTriggerRange() {
		// Between 151 and 279 this returns false but leaves triggerDistance unchanged. Example:
		// distanceToTurn 290 with 400 already driven returns true and stores 290.
		if (naviData == null) {
			triggerDistance = 0;
			return false;
		} else {
			float toTurn = naviData.distanceToTurn;
			float maneuverLength = naviData.curManeuverLength - toTurn;
			//驶入当前路段不足100米 不显示
			if (maneuverLength < 100) {
				triggerDistance = 0;
				return false;
			}
			//在范围外不显示
			if (toTurn > 300 || toTurn < 130) {
				triggerDistance = 0;
				return false;
			}
			if (toTurn <= 300 && toTurn >= 280) {
				triggerDistance = toTurn;
				return true;
			} else if (toTurn <= 150 && toTurn >= 130) {
				triggerDistance = toTurn;
				return true;
			}
			return false;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// One snapshot per frame goes into the volatile field, and every update method below reads
		// that snapshot.
		naviData = NaviSessionManager.getInstance().getSessionData();
		if (naviData == null) {
			return;
		}
		updateTurnIcon();// 绘制转向图标

		updateFlashing();

		// 判断有没有设置必须要转到那个车道
		// 进入绘制车道状态
		turnType = resolveTurnIcon();//返回转弯类型
		// With no lane hint, the lane view is drawn and the route arrow is shown unless the
		// flashing hint is active.
		if (turnType == kindNone) {
			if (!guideShown) {
				turnArrowRenderer.enable();
			} else {
				turnArrowRenderer.disable();
			}
			laneRenderer.enableDrawing();
		} else {
			turnArrowRenderer.disable();
			laneRenderer.disableDrawing();
			iconRenderer.onTurnSignal(turnType);//绘制 提示在哪往哪转的图标
		}
		updateRoadName();//绘制 路名与距离
		// Children draw only after their flags were set above.
		super.onDrawFrame(gl);
	}
}
