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
}
