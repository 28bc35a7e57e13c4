package com.ellaza.android.bean.datastore;

/** One payment channel from the server's pay-type list. */
public class PayType {
	private String ename;
	private String cname;
	private String notify_url;
	private String submit_url;
	private String merId;
	private String goodsId;
	private String price;
	private String code;
	private String to;

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setSubmit_url(String submit_url) {
		this.submit_url = submit_url;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
