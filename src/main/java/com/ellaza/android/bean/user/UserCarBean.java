/*
 * Plain holder for one car's picture, plate number, type fields and commonly-used flag. Every
 * field has a getter and setter, and toString lists all fields for logging.
 */
package com.ellaza.android.bean.user;

public class UserCarBean {
	/**
	 * String fields start as empty strings rather than null, so toString shows '' until a setter
	 * stores another value.
	 */
	private String carPic = "";
	private String carPlateNum = "";
	/**
	 * Defaults to false until setCommonlyCar is called.
	 */
	private boolean isCommonlyCar;
	private String carType = "";

	private String carDynamicType = "";
	private String carOriginal = "";
	public String getCarPic() {
		return carPic;
	}
	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}
	public String getCarPlateNum() {
		return carPlateNum;
	}
	public void setCarPlateNum(String carPlateNum) {
		this.carPlateNum = carPlateNum;
	}
	public boolean isCommonlyCar() {
		return isCommonlyCar;
	}
	public void setCommonlyCar(boolean isCommonlyCar) {
		this.isCommonlyCar = isCommonlyCar;
	}

	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	
	public String getCarDynamicType() {
		return carDynamicType;
	}
	public void setCarDynamicType(String carDynamicType) {
		this.carDynamicType = carDynamicType;
	}
	@Override
	public String toString() {
		return "UserCarBean{" +
				"carPic='" + carPic + '\'' +
				", carPlateNum='" + carPlateNum + '\'' +
				", isCommonlyCar=" + isCommonlyCar +
				", carType='" + carType + '\'' +
				", carDynamicType='" + carDynamicType + '\'' +
				", carOriginal='" + carOriginal + '\'' +
				", commonlyCar=" + isCommonlyCar() +
				'}';
	}

	public String getCarOriginal() {
		return carOriginal;
	}

	public void setCarOriginal(String carOriginal) {
		this.carOriginal = carOriginal;
	}
}
