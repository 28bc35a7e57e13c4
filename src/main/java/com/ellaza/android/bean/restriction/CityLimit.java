/*
 * Describes one city in the supported-city list: its name, the initial letter used as the side
 * index, and its position in the source list. Equality and hashing include all three fields.
 */
package com.ellaza.android.bean.restriction;

/**
 * 年检、尾号限行所支持的城市
 */
public class CityLimit {
	/**
	 * 城市名
	 */
	private String mCityName;
	/**
	 * 汉字首字母，作为城市列表的右侧index
	 */
	private String mUpperLetter;
	/**
	 * 原始列表中的index
	 */
	private int index;

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}

	public String getUpperLetter() {
		return mUpperLetter;
	}

	public void setUpperLetter(String upperLetter) {
		this.mUpperLetter = upperLetter;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CityLimit cityLimit = (CityLimit) o;

		// The index is part of equality, so the same city name and letter at two different
		// positions in the list are not equal.
		if (index != cityLimit.index) return false;
		if (mCityName != null ? !mCityName.equals(cityLimit.mCityName) : cityLimit.mCityName != null)
			return false;
		return mUpperLetter != null ? mUpperLetter.equals(cityLimit.mUpperLetter) : cityLimit.mUpperLetter == null;

	}

	@Override
	public int hashCode() {
		int result = mCityName != null ? mCityName.hashCode() : 0;
		result = 31 * result + (mUpperLetter != null ? mUpperLetter.hashCode() : 0);
		// Mixes in index last, matching the fields used in equals.
		result = 31 * result + index;
		return result;
	}

	@Override
	public String toString() {
		return "CityLimit{" +
				"mCityName='" + mCityName + '\'' +
				", mUpperLetter='" + mUpperLetter + '\'' +
				", index=" + index +
				'}';
	}
}
