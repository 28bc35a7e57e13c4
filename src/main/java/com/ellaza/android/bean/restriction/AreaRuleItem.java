/*
 * Describes one restricted-area rule for a city: a description, a type code, and an array of
 * shapes, each built from points plus its own type. Equality and hashing cover every field, and
 * the shape arrays are compared element by element, so rules can be matched by their content.
 */
package com.ellaza.android.bean.restriction;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 年检、尾号限行区域规则
 */
public class AreaRuleItem {
	/** 城市名 */
	private String mCityName;
	/** 限行区域描述 */
	private String mDescription;
	/** 范围形状数组 */
	private RuleShape[] mRuleShape;
	/** 类型 */
	private int mType;

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public RuleShape[] getRuleShape() {
		return mRuleShape;
	}

	public void setRuleShape(RuleShape[] ruleShape) {
		this.mRuleShape = ruleShape;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AreaRuleItem that = (AreaRuleItem) o;

		if (mType != that.mType) return false;
		if (mCityName != null ? !mCityName.equals(that.mCityName) : that.mCityName != null)
			return false;
		if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
			return false;
		// Arrays.equals compares the arrays element by element using RuleShape.equals, so two
		// rules whose separate arrays hold equal shapes still match. Two null arrays are also
		// equal.
		return Arrays.equals(mRuleShape, that.mRuleShape);

	}

	@Override
	public int hashCode() {
		int result = mCityName != null ? mCityName.hashCode() : 0;
		result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
		// Arrays.hashCode hashes the array by its content, which keeps hashCode consistent with
		// the element-wise array comparison in equals.
		result = 31 * result + Arrays.hashCode(mRuleShape);
		result = 31 * result + mType;
		return result;
	}

	@Override
	public String toString() {
		return "AreaRuleItem{" +
				"mCityName='" + mCityName + '\'' +
				", mDescription='" + mDescription + '\'' +
				", mRuleShape=" + Arrays.toString(mRuleShape) +
				", mType=" + mType +
				'}';
	}

	/**
	 * One shape inside a rule: a point array plus a type code. Two shapes are equal when their
	 * types match and their point arrays hold equal points in the same order, because
	 * Arrays.equals relies on Point.equals, which compares x and y.
	 */
	public static class RuleShape {
		private Point[] mPoints;
		private int mType;

		public Point[] getPoints() {
			return mPoints;
		}

		public void setPoints(Point[] points) {
			this.mPoints = points;
		}

		public int getType() {
			return mType;
		}

		public void setType(int type) {
			this.mType = type;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RuleShape ruleShape = (RuleShape) o;

			if (mType != ruleShape.mType) return false;
			return Arrays.equals(mPoints, ruleShape.mPoints);

		}

		@Override
		public int hashCode() {
			int result = mType;
			// Hashes the same two fields that equals compares, so equal shapes always share a hash
			// code.
			result = 31 * result + Arrays.hashCode(mPoints);
			return result;
		}

		@Override
		public String toString() {
			return "RuleShape{" +
					"mType=" + mType +
					", mPoints=" + Arrays.toString(mPoints) +
					'}';
		}
	}

}
