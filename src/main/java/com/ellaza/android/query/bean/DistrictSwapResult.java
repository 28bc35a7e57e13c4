/*
 * Holds one administrative district as plain strings and converts two of them to Android geometry
 * on read: the center string becomes a PointF and the border string a RectF. Setters store the raw
 * text unparsed, so malformed input fails only when a getter is called.
 */
package com.ellaza.android.query.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;

public class DistrictSwapResult implements Serializable {
	
	/** 名称 */
	private String name;
	/** 区域编码 */
	private String adcode;
	/** 区域级别 */
	private int level;
	/** 中心点经纬度 */
	private String centerPoint;
	/** 行政区线划左上角边缘的经纬度与右下角边缘的经纬度连接线段集合。 */
	private String border;
	/** 上级行政区的adcode */
	private String parents;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdCode() {
		return adcode;
	}

	public void setAdCode(String adCode) {
		this.adcode = adCode;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/** 中心点lng：lat */
	public PointF getCenterPoint() {
		// Expects centerPoint as "lng,lat", so "116.4,39.9" gives PointF(116.4, 39.9). A null
		// field throws NullPointerException, and a non-numeric part throws NumberFormatException.
		String[] temp=this.centerPoint.split(",");
		float lng=Float.valueOf(temp[0]);
		float lat=Float.valueOf(temp[1]);
		return new PointF(lng,lat);
	}

	public void setCenterPoint(String centerPoint) {
		this.centerPoint = centerPoint;
	}
	
	/** 
	 * Rect(float left, float top, float right, float bottom) 
	 * */
	public RectF getBorder() {
		RectF result=null;
		// Returns null when border is null or has no ';'. Otherwise at least four ';'-separated
		// pairs are needed, or an ArrayIndexOutOfBoundsException follows.
		if(border!=null && border.contains(";")){
			String[] temp=this.border.split(";");
			String lt=temp[0];
			// Only one coordinate is read from each pair: x from the first and third, y from the
			// second and fourth.
			float left=Float.valueOf(lt.split(",")[0]);
			String lb=temp[1];
			float top=Float.valueOf(lb.split(",")[1]);
			String rt=temp[2];
			float right=Float.valueOf(rt.split(",")[0]);
			String rb=temp[3];
			float bottom=Float.valueOf(rb.split(",")[1]);
			result=new RectF(right,bottom,left,top);
		}
		return result;
	}
	
	public void setBorder(String border) {
		this.border = border;
	}

	public String getParents() {
		return parents;
	}

	public void setParents(String parents) {
		this.parents = parents;
	}

	@Override
	public String toString() {
		return "DistrictSwapResult{" +
				"name='" + name + '\'' +
				", adcode='" + adcode + '\'' +
				", level=" + level +
				", centerPoint='" + centerPoint + '\'' +
				", border='" + border + '\'' +
				", parents='" + parents + '\'' +
				'}';
	}
}
