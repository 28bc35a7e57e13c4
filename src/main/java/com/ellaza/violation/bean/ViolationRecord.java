/*
 * Groups one car's violation totals with its list of entries. AuthorityManager.parseRecord builds
 * one per server response, and the instance is cached per car.
 */
package com.ellaza.violation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *车辆违章信息
 */
public class ViolationRecord {
	private String totalPoints; // 总分值
	private String totalFine; // 总罚款

	/**
	 * 未处理违章记录数量
	 */
	private String untreated = "0";

	/**
	 * 违章记录
	 */
	private List<ViolationItem> violations = new ArrayList<ViolationItem>();

	public String getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}

	public String getTotalFine() {
		return totalFine;
	}

	public void setTotalFine(String totalFine) {
		this.totalFine = totalFine;
	}

	public String getUntreated() {
		return untreated;
	}

	public void setUntreated(String untreated) {
		this.untreated = untreated;
	}

	public List<ViolationItem> getViolations() {
		return violations;
	}

	public void setViolations(List<ViolationItem> violations) {
		this.violations = violations;
	}


}
