/*
 * Groups three code tables: maneuver kinds, turn directions and slope hints. Each enum constant
 * pairs a Chinese display label with an integer code. Each enum's static getName maps a code back
 * to its label by scanning values() in order and returns null when no constant carries that code.
 */
package com.ellaza.enavi.ar.entity;

public class ManeuverEnum {

	/**
	 * maneuver类型
	 */
	public enum Type {
		/**
		 * 无
		 */
		none("无", 0),
		/**
		 * 转弯
		 */
		turn("转弯", 1),
		/**
		 * 分叉路
		 */
		fork("分叉路", 2),
		/**
		 * 进入主路
		 */
		enterMainRoad("进入主路", 3),
		/**
		 * 离开主路
		 */
		exitMainRoad("离开主路", 4),
		/**
		 * 进入辅路
		 */
		enterSideRoad("进入辅路", 5),
		/**
		 * 进入环岛
		 */
		enterRotary("进入环岛", 6),
		/**
		 * 离开环岛
		 */
		exitRotary("离开环岛", 7),
		/**
		 * 进入隧道
		 */
		enterTunnel("进入隧道", 8),
		/**
		 * 驶入匝道
		 */
		takeJunction("驶入匝道", 9),
		/**
		 * 驶入渡口
		 */
		takeFerry("驶入渡口", 10),
		/**
		 * 到达目的地
		 */
		arriveDest("到达目的地", 11),
		/**
		 * 无效字段
		 */
		nameChange("无效字段", 12),
		/**
		 * 进入右转专用道
		 */
		enterRightTurnLane("进入右转专用道", 13),
		/**
		 * 经过左转专用道
		 */
		passLeftTurnLane("经过左转专用道", 14),
		/**
		 * 过途经点
		 */
		passWaypoint("经过导航点", 15),
		/**
		 * The codes jump here from 15 to 25, and no constant carries 16 to 24, so Type.getName
		 * returns null for those codes.
		 */
		acrossPark("穿过公园", 25),
		acrossSquare("穿越广场", 26),
		exitExpressway("驶离高速路", 27),
		crossWalk("人行道", 28),
		underPass("地下通道", 29),
		footbridge("过街天桥", 30),
		walkAlongRotary("沿环岛走", 31),
		bridge("过桥", 32),
		crossStreet("过马路，无人行道", 33),
		stair("走阶梯", 34),
		enterMiniRotary("进入小环岛", 35),
		exitHighway("驶离快速路", 36),
		enterHighway("驶入快速路", 37),
		passTollbooth("经过收费站", 38),
		keepSideRoad("保持辅路直行", 39),
		/**
		 * This lone semicolon after the trailing comma ends the constant list so that the fields
		 * and the constructor can follow.
		 */
		;

		private int type;
		private String name;

		/**
		 * The constructor takes the label first and then the code, the reverse of the order in
		 * which the fields are declared.
		 */
		Type(String name, int type) {
			this.name = name;
			this.type = type;
		}

		/**
		 * Linear search over all constants; because codes are unique within this enum, the first
		 * match is the only one. For example, getName(9) returns the takeJunction label and
		 * getName(40) returns null.
		 */
		public static String getName(int num) {
			for (Type t : Type.values()) {
				if (t.type == num) {
					return t.name;
				}
			}
			return null;
		}
	}

	/**
	 * 转弯类型
	 */
	public enum TurnType {
		/**
		 * 无
		 */
		none("无", 0),
		/**
		 * 直行
		 */
		straight("直行", 1),
		/**
		 * 左转
		 */
		left("左转", 2),
		/**
		 * 右转
		 */
		right("右转", 3),
		/**
		 * 左前方
		 */
		slightlyLeft("左前方", 4),
		/**
		 * 右前方
		 */
		slightlyRight("右前方", 5),
		/**
		 * 左后方
		 */
		hardLeft("左后方", 6),
		/**
		 * 右后方
		 */
		hardRight("右后方", 7),
		/**
		 * 保持左侧
		 */
		keepLeft("保持左侧", 8),
		/**
		 * 保持右侧
		 */
		keepRight("保持右侧", 9),
		/**
		 * 直行并靠左
		 */
		straightKeepLeft("直行并靠左", 10),
		/**
		 * 直行并靠右
		 */
		straightKeepRight("直行并靠右", 11),
		/**
		 * 左转并靠左
		 */
		leftKeepLeft("左转并靠左", 12),
		/**
		 * 左转并靠右
		 */
		leftKeepRight("左转并靠右", 13),
		/**
		 * 右转并靠左
		 */
		rightKeepLeft("右转并靠左", 14),
		/**
		 * 右转并靠右
		 */
		rightKeepRight("右转并靠右", 15),
		/**
		 * 掉头
		 */
		u("掉头", 16);

		private int type;
		private String name;

		TurnType(String name, int type) {
			this.name = name;
			this.type = type;
		}

		/**
		 * Same lookup as Type.getName: getName(16) yields the label of u, and any code outside 0
		 * to 16 yields null, so callers must handle a null label.
		 */
		public static String getName(int num) {
			for (TurnType t : TurnType.values()) {
				if (t.type == num) {
					return t.name;
				}
			}
			return null;
		}
	}

	/**
	 * 提示类型
	 */
	public enum SlopeHintType {
		/**
		 * 无坡度提示
		 */
		none("无坡度提示", 0),
		/**
		 * 上高架
		 */
		upElevated("上高架", 1),
		/**
		 * 上桥
		 */
		upBridge("上桥", 2),
		/**
		 * 上坡
		 */
		upHill("上坡", 3),
		/**
		 * 下高架
		 */
		downElevated("下高架", 4),
		/**
		 * 下桥
		 */
		downBridge("下桥", 5),
		/**
		 * 下坡
		 */
		downHill("下坡", 6),
		/**
		 * 不上高架
		 */
		notUpElecated("不上高架", 7),
		/**
		 * 不上桥
		 */
		notUpBridge("不上桥", 8),
		/**
		 * 不上坡
		 */
		notUpHill("不上坡", 9),
		/**
		 * 不下高架
		 */
		notDownElecated("不下高架", 10),
		/**
		 * 不下桥
		 */
		notDownBridge("不下桥", 11),
		/**
		 * 不下坡
		 */
		notDownHill("不下坡", 12);

		private int type;
		private String name;

		SlopeHintType(String name, int type) {
			this.name = name;
			this.type = type;
		}

		/**
		 * Codes here run without gaps from 0 to 12, so getName(3) gives the upHill label and
		 * getName(13) gives null.
		 */
		public static String getName(int num) {
			for (SlopeHintType t : SlopeHintType.values()) {
				if (t.type == num) {
					return t.name;
				}
			}
			return null;
		}
	}
}
