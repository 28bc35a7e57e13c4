/*
 * Plain mutable settings for the driver-assist features: integer on/off codes, sensitivities, a
 * minimum velocity, calibration coordinates and a mode number, each with a getter and setter. Most
 * switches use 0 for on, and their boolean isXxx helpers test for exactly 0. The test flag is the
 * reverse, since isTest treats any nonzero value as on. Callers can therefore read either the raw
 * code or the boolean form of the same field.
 */
package com.ellaza.hamster.bean;

public class AdasConfig implements Cloneable {

	/**
	 * Adas功能启动开关
	 */
	private int adasEnable;

	private float x;

	private float y;

	private int bottomY;
	
	
	/**
	 * LDW开关
	 */
	private int ldwEnable;

	/**
	 * Starts at 50 until setLdwMinVelocity is called; the shown code does not give the unit.
	 */
	private int ldwMinVelocity = 50;

	/**
	 * Starts at 50 until set; no range is enforced here.
	 */
	private int ldwSensitivity = 50;

	/**
	 * 非机动车道线开关 NLDW(0:开 1:关)
	 */
	private int nldwEnable;

	/**
	 * 主车道线开关
	 */
	private boolean lineSwitch = true;

	/**
	 * 车辆检测的开关
	 */
	private boolean vechileSwicth = true;

	/**
	 * Defaults to 0; its accessors are spelled getnLineFps and setnLineFps.
	 */
	private int nLineFps;

	/**
	 * FCW 开关（0：开，1：关）
	 */
	private int fcwEnable;

	/**
	 * FCW 敏感度(0:默认(高)，1:中等，2:低)
	 */
	private int fcwSensitivity = 1;

	/**
	 * FVS开关（0：开）
	 */
	private int fvsEnable;

	/**
	 * VB开关（0：开）
	 */
	private int vbEnable;

	/**
	 * 是否给出测试数据（实时数据记录）
	 */
	private int isTest;

	/**
	 * 当前模式
	 */
	private int mode;

	public int getBottomY() {
		return bottomY;
	}

	public void setBottomY(int bottomY) {
		this.bottomY = bottomY;
	}

	public boolean isLineSwitch() {
		return lineSwitch;
	}

	public void setLineSwitch(boolean lineSwitch) {
		this.lineSwitch = lineSwitch;
	}

	public boolean isVechileSwicth() {
		return vechileSwicth;
	}

	public void setVechileSwicth(boolean vechileSwicth) {
		this.vechileSwicth = vechileSwicth;
	}

	public int getnLineFps() {
		return nLineFps;
	}

	public void setnLineFps(int nLineFps) {
		this.nLineFps = nLineFps;
	}

	public int getAdasEnable() {
		return adasEnable;
	}

	/**
	 * Inverts the raw code: only 0 yields true, so 1, 2 or -1 all read as off. getAdasEnable still
	 * returns the raw number.
	 */
	public boolean isAdasEnable() {
		return adasEnable == 0;
	}

	public void setAdasEnable(int adasEnable) {
		this.adasEnable = adasEnable;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getLdwEnable() {
		return ldwEnable;
	}

	/**
	 * Same convention as isAdasEnable: true only when the stored code is 0.
	 */
	public boolean isLdwEnable() {
		return ldwEnable == 0;
	}

	public void setLdwEnable(int ldwEnable) {
		this.ldwEnable = ldwEnable;
	}

	public int getLdwMinVelocity() {
		return ldwMinVelocity;
	}

	public void setLdwMinVelocity(int ldwMinVelocity) {
		this.ldwMinVelocity = ldwMinVelocity;
	}

	public int getLdwSensitivity() {
		return ldwSensitivity;
	}

	public void setLdwSensitivity(int ldwSensitivity) {
		this.ldwSensitivity = ldwSensitivity;
	}

	public int getNldwEnable() {
		return nldwEnable;
	}

	/**
	 * The field comment gives 0 as on, and this returns true only for 0.
	 */
	public boolean isNldwEnable() {
		return nldwEnable == 0;
	}

	public void setNldwEnable(int nldwEnable) {
		this.nldwEnable = nldwEnable;
	}

	public int getFcwEnable() {
		return fcwEnable;
	}

	/**
	 * True only for code 0, so a fresh config (field default 0) reports FCW as on.
	 */
	public boolean isFcwEnable() {
		return fcwEnable == 0;
	}

	public void setFcwEnable(int fcwEnable) {
		this.fcwEnable = fcwEnable;
	}

	public int getFcwSensitivity() {
		return fcwSensitivity;
	}

	public void setFcwSensitivity(int fcwSensitivity) {
		this.fcwSensitivity = fcwSensitivity;
	}

	/**
	 * True only for sensitivity code 0. The field starts at 1, so a fresh config returns false
	 * here until setFcwSensitivity(0) is called.
	 */
	public boolean isHigtFcwSensitivity() {
		return fcwSensitivity == 0;
	}

	public int getFvsEnable() {
		return fvsEnable;
	}

	/**
	 * True only when the stored code is 0.
	 */
	public boolean isFvsEnable() {
		return fvsEnable == 0;
	}

	public void setFvsEnable(int fvsEnable) {
		this.fvsEnable = fvsEnable;
	}

	public int getVbEnable() {
		return vbEnable;
	}

	/**
	 * True only when the stored code is 0.
	 */
	public boolean isVbEnable() {
		return vbEnable == 0;
	}

	public void setVbEnable(int vbEnable) {
		this.vbEnable = vbEnable;
	}

	public int getIsTest() {
		return isTest;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}

	/**
	 * Opposite convention to the enable switches: setIsTest(1) makes this true, while
	 * setLdwEnable(1) makes isLdwEnable false.
	 */
	public boolean isTest() {
		return isTest != 0;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {

		// Prints the numeric switches and coordinates, but not bottomY, nldwEnable, lineSwitch,
		// vechileSwicth or nLineFps.
		return "AdasConfig{" + "adasEnable=" + adasEnable + ", x=" + x + ", y=" + y + ", ldwEnable=" + ldwEnable + ", ldwMinVelocity=" + ldwMinVelocity + ", ldwSensitivity=" + ldwSensitivity + ", fcwEnable=" + fcwEnable
				+ ", fcwSensitivity=" + fcwSensitivity + ", fvsEnable=" + fvsEnable + ", vbEnable=" + vbEnable + ", isTest=" + isTest + ", mode=" + mode + '}';
	}
}
