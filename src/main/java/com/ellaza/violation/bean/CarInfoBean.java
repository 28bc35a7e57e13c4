/*
 * Holds one vehicle's plate prefix (carNumTop) and plate body (carNum), engine number and frame
 * number, plus an edit-state flag and a local-car flag. check() tests these values and returns a
 * status whose message can be shown to the user. equals and hashCode cover all six fields, which
 * lets AuthorityManager use the bean as a HashMap key. clone builds a copy through the setters.
 */
package com.ellaza.violation.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.Serializable;

/**
 * 
 *车辆信息
 */
public class CarInfoBean implements Serializable, Cloneable {
	
	/**
	 * Result of check(); each constant carries a user-facing message, and FORMAT_OK's message is
	 * the empty string.
	 */
	public enum CarInfoFormatStatus {
		FORMAT_OK(""), FORMAT_COMPLETE_INFO("请输入完整的车辆信息"), FORMAT_NO_CARNUM("请输入正确的车牌号码");
		private String messageStr;

		CarInfoFormatStatus(String message) {
			this.messageStr = message;
		}

		public String getMessage() {
			return messageStr;
		}

		/**
		 * Overwrites the message of this shared enum constant in place, so every later caller sees
		 * the formatted text. A second call formats the already formatted text, and messages
		 * without format specifiers come back unchanged.
		 */
		public void formatMessge(int status_code) {
			messageStr = String.format(messageStr, status_code);
		}

	}

	/**
	 * 车牌号码
	 */
	private String carNum = "";

	public String getCarNumTop() {
		return carNumTop;
	}

	public void setCarNumTop(String carNumTop) {
		this.carNumTop = carNumTop;
	}

	/**
	 * 发动机号
	 */
	private String engineno = "";
	/**
	 * 车架号
	 */
	private String classno = "";
	/**
	 * 车辆是否被改变了 0：新增， 1：修改， 2：本身信息没修改
	 */
	private String change = CHANGE_TYPE_NEW;
	/**
	 * 车牌号第一位
	 */
	private String carNumTop = "京";
	/**
	 * Stored as strings, not ints, so compare them with equals.
	 */
	public static final String CHANGE_TYPE_NEW = "0";
	public static final String CHANGE_TYPE_EDIT = "1";
	public static final String CHANGE_TYPE_NOCHANGE = "2";
	
	/**
	 * Returns the first character of a full plate, e.g. "京A12345" gives "京". Returns null when
	 * StringUtil.isNull rejects the input.
	 */
	public static String getAdds(String carNum){
		if(!StringUtil.isNull(carNum)){
			return carNum.substring(0, 1);
		}
		return null;
	}
	
	/**
	 * Returns everything after the first character, e.g. "京A12345" gives "A12345", or null under
	 * the same condition as getAdds.
	 */
	public static String getCarNo(String carNum){
		if(!StringUtil.isNull(carNum)){
			return carNum.substring(1);
		}
		return null;
	}
	
	private boolean isLocalCar = true;
	
	
	public boolean isLocalCar() {
		return isLocalCar;
	}

	public void setLocalCar(boolean isLocalCar) {
		this.isLocalCar = isLocalCar;
	}


	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		// Upper-cases the plate before storing it, so "a12345" is stored as "A12345" and a null
		// argument throws NullPointerException.
		this.carNum = carNum.toUpperCase();
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	/**
	 * 验证车辆信息
	 */
	public CarInfoFormatStatus check() {
		boolean carNumNull = StringUtil.isNull(getCarNum());
		boolean  engineNull= StringUtil.isNull(getEngineno());
		boolean classNull = StringUtil.isNull(getClassno());
		
		// The three emptiness checks run first, so the length test below never sees a null plate.
		if (carNumNull || engineNull || classNull) {
			return CarInfoFormatStatus.FORMAT_COMPLETE_INFO;
		}
		
		int carNumLength = getCarNum().length();
		// Only the plate body is counted, not carNumTop: "A12345" passes, while "A1234" returns
		// FORMAT_NO_CARNUM.
		if (carNumLength != 6) {
			return CarInfoFormatStatus.FORMAT_NO_CARNUM;
		}
		
		return CarInfoFormatStatus.FORMAT_OK;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CarInfoBean that = (CarInfoBean) o;

		// The change flag is compared too, so the same car with a different change value is a
		// different map key.
		if (isLocalCar != that.isLocalCar)
			return false;
		if (carNum != null ? !carNum.equals(that.carNum) : that.carNum != null)
			return false;
		if (engineno != null ? !engineno.equals(that.engineno) : that.engineno != null)
			return false;
		if (classno != null ? !classno.equals(that.classno) : that.classno != null)
			return false;
		if (change != null ? !change.equals(that.change) : that.change != null)
			return false;
		return carNumTop != null ? carNumTop.equals(that.carNumTop) : that.carNumTop == null;

	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, which keeps the HashMap contract. Changing any of these
		// fields after the bean is used as a key leaves its entry unreachable.
		int result = carNum != null ? carNum.hashCode() : 0;
		result = 31 * result + (engineno != null ? engineno.hashCode() : 0);
		result = 31 * result + (classno != null ? classno.hashCode() : 0);
		result = 31 * result + (change != null ? change.hashCode() : 0);
		result = 31 * result + (carNumTop != null ? carNumTop.hashCode() : 0);
		result = 31 * result + (isLocalCar ? 1 : 0);
		return result;
	}

	@Override
	public CarInfoBean clone() throws CloneNotSupportedException {
		// Builds the copy with the constructor and setters rather than super.clone, so nothing
		// here throws CloneNotSupportedException. The plate passes through setCarNum and is
		// upper-cased again.
		CarInfoBean dest = new CarInfoBean();
		
		dest.setCarNum(this.carNum);
		dest.setEngineno(this.engineno);
		dest.setCarNumTop(this.carNumTop);
		dest.setClassno(this.classno);
		dest.setChange(this.change);
		dest.setLocalCar(this.isLocalCar);
		
		return dest;
	}

	/**
	 * 获取车牌号码
	 */
	public String getCarLicenceNum() {
		// Joins prefix and body, e.g. "京" + "A12345" gives "京A12345"; a null field appears as the
		// text "null".
		return carNumTop + carNum;
	}

}
