// Stand-in for the native engine's navigation tracking value.
package com.ellaza.navi;

import android.graphics.Point;

public class NaviSessionData {
	public Point carPos;
	public int carOri, curManeuverLength, currentSegmentIndex, distanceToTurn, routeLength, signInfo, speedLimit;
	public int travelledDistance, turnIcon, turnIconDistance, turnIconProgress;
	public boolean drifting, gpsPredicting, hasTurn;
	public String roadName, nextRoadName;
	public float speed, suggestedMapScale;
	/** The lanes at the coming maneuver, left to right, each named as its lane icon after "icon_lane_": the arrows,
	 * then "_" and the arrow to follow on a lane to take (e.g. "leftup_left"); null away from a maneuver. */
	public String[] lanes;
}
