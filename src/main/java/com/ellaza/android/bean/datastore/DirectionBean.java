/*
 * Holds one navigation guidance snapshot in public fields that callers assign directly.
 * fillDirection turns a turn type into a direction code and its text, and fillData then copies the
 * fields into an Intent as extras, so fillDirection has to run first if the Intent is to carry the
 * direction and its text.
 */
package com.ellaza.android.bean.datastore;

import android.content.Intent;

public class DirectionBean {
	public int direction;
	public String dirDes;
	public int dirDistance;
	public int dirTime;
	public int remainDistance;
	public int remainTime;
	public int totalDistance;
	public int totalTime;
	public int currentLimitedSpeed;
	public int currentSpeed;
	public String currentRoadName;
	public String nextRoadName;
	public int currentRoadType;
	

	/**
	 * Does nothing when the Intent is null. Each extra is keyed by the exact field name, so any
	 * receiver must read it back with the same string key and matching type, an int or a String.
	 * Twelve fields are written in this way.
	 */
	public void fillData(Intent intent) {
		if(intent==null) return;
		
		intent.putExtra("direction", direction);
		intent.putExtra("dirDes", dirDes);
		intent.putExtra("dirDistance", dirDistance);
		intent.putExtra("dirTime", dirTime);
		intent.putExtra("remainDistance", remainDistance);
		intent.putExtra("remainTime", remainTime);
		intent.putExtra("totalDistance", totalDistance);
		intent.putExtra("totalTime", totalTime);
		intent.putExtra("currentLimitedSpeed", currentLimitedSpeed);
		intent.putExtra("currentRoadName", currentRoadName);
		intent.putExtra("nextRoadName", nextRoadName);
		intent.putExtra("currentSpeed", currentSpeed);
	}
	
	
	// Maps a turn type to a direction code and its description; unknown types leave both unchanged
	public void fillDirection(int currentType){
		// Several turn types can share one code: 52, 32, 33 and 34 all give direction 10. For
		// example, type 9 sets direction 3 with its right-turn text. An unlisted type such as 3
		// falls to default, so a reused bean keeps whatever direction and text an earlier call
		// set.
		switch (currentType) {
		
		case 1:
			direction=15;
			dirDes = "到达目的地";
			break;
			
		case 2:
			direction = 8;
			dirDes = "左转掉头";
			break;
			
		case 52:
		case 32:
		case 33:
		case 34:
			direction = 10;
			dirDes = "到达途经点";
			break;
			
		case 4:
			direction = 11;
			dirDes = "进入环岛";
			break;
			
		case 29:
			direction =16;
			dirDes = "进入隧道";
			break;
			
		case 7:
			direction = 12;
			dirDes = "驶出环岛";
			break;

		case 5:
			direction = 9;
			dirDes = "直行";
			break;

		case 8:
			direction = 2;
			dirDes = "左转";
			break;

		case 9:
			direction = 3;
			dirDes = "右转";
			break;

		case 10:
			direction = 4;
			dirDes = "左前方";
			break;

		case 11:
			direction = 5;
			dirDes = "右前方";
			break;

		default:
			break;
			
		}


		
	}
}
