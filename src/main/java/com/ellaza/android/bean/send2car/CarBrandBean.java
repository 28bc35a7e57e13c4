package com.ellaza.android.bean.send2car;

/**
 * A car brand that can receive places (send to car): its id, name and logo.
 */
public class CarBrandBean {
	private String brandId;
	private String brandName;
	private String logoUrl;

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
