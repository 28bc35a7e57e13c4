package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** A car park's fees, standards and ways to pay. */
public class FeeItem extends AssembleItem {
	private String feeText, payment, standards;
	private boolean showFee, showPayment, showStandards;

	public FeeItem(int width) {
		super(width);
	}

	public void setFeeText(String feeText) { this.feeText = feeText; }
	public void setPayment(String payment) { this.payment = payment; }
	public void setStandards(String standards) { this.standards = standards; }
	public void setShowFee(boolean show) { this.showFee = show; }
	public void setShowPayment(boolean show) { this.showPayment = show; }
	public void setShowStandards(boolean show) { this.showStandards = show; }

	@Override
	public CharSequence getText() {
		StringBuilder b = new StringBuilder();
		line(b, showFee, "收费：", feeText);
		line(b, showStandards, "收费标准：", standards);
		line(b, showPayment, "支付方式：", payment);
		return trim(b);
	}
}
