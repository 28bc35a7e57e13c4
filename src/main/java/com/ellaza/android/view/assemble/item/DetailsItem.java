package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** Details of a place; each part shows only when switched on and present. */
public class DetailsItem extends AssembleItem {
	private String description, environment, openingTime, payment, rank, service, serviceType, taste;
	private boolean showDescription, showOpeningTime, showPayment, showServiceType, showTaste;

	public DetailsItem(int width) {
		super(width);
	}

	public void setDescription(String description) { this.description = description; }
	public void setEnvironment(String environment) { this.environment = environment; }
	public void setOpeningTime(String openingTime) { this.openingTime = openingTime; }
	public void setPayment(String payment) { this.payment = payment; }
	public void setRank(String rank) { this.rank = rank; }
	public void setService(String service) { this.service = service; }
	public void setServiceType(String serviceType) { this.serviceType = serviceType; }
	public void setTaste(String taste) { this.taste = taste; }
	public void setShowDescription(boolean show) { this.showDescription = show; }
	public void setShowOpeningTime(boolean show) { this.showOpeningTime = show; }
	public void setShowPayment(boolean show) { this.showPayment = show; }
	public void setShowServiceType(boolean show) { this.showServiceType = show; }
	public void setShowTaste(boolean show) { this.showTaste = show; }

	@Override
	public CharSequence getText() {
		StringBuilder b = new StringBuilder();
		line(b, rank != null, "星级：", rank);
		line(b, showServiceType, "服务：", serviceType);
		line(b, showTaste, "口味：", taste);
		line(b, showTaste, "环境：", environment);
		line(b, showTaste, "服务：", service);
		line(b, showOpeningTime, "营业时间：", openingTime);
		line(b, showPayment, "支付方式：", payment);
		line(b, showDescription, "简介：", description);
		return trim(b);
	}
}
