/*
 * Plain holder for a discount offer: start and end times, a gold coin amount, a description, an
 * image address and a price. The times are kept as raw strings and never parsed here.
 */
package com.ellaza.android.bean.datastore;

public class NDiscount implements Cloneable {
	/**
	 * 结束时间
	 */
	private String _end_time;
	/**
	 * 送金币
	 */
	private int _gold_coin;
	/**
	 * 信息
	 */
	private String _desc;
	/**
	 * 开始时间
	 */
	private String _start_time;
	/**
	 * 飘红图url
	 */
	private String _photo_url;
	/**
	 * 价格
	 */
	private double _price;

	public String get_end_time() {
		return _end_time;
	}

	public void set_end_time(String _end_time) {
		this._end_time = _end_time;
	}

	public int get_gold_coin() {
		return _gold_coin;
	}

	public void set_gold_coin(int _gold_coin) {
		this._gold_coin = _gold_coin;
	}

	public String get_desc() {
		return _desc;
	}

	public void set_desc(String _desc) {
		this._desc = _desc;
	}

	public String get_start_time() {
		return _start_time;
	}

	public void set_start_time(String _start_time) {
		this._start_time = _start_time;
	}

	public String get_photo_url() {
		return _photo_url;
	}

	public void set_photo_url(String _photo_url) {
		this._photo_url = _photo_url;
	}

	public double get_price() {
		return _price;
	}

	public void set_price(double _price) {
		this._price = _price;
	}


	/**
	 * Prints all six fields in declaration order. The label is a fixed literal, not taken from the
	 * class name.
	 */
	@Override
	public String toString() {
		return "NNDiscount [_end_time=" + _end_time + ", _gold_coin=" + _gold_coin + ", _desc=" + _desc + ", _start_time="
				+ _start_time + ", _photo_url=" + _photo_url + ", _price=" + _price + "]";
	}

	/**
	 * Copies the object through Object.clone, which is a field-by-field shallow copy. All fields
	 * are Strings or primitives, so the copy shares only immutable String instances. Because the
	 * method is protected, only code in this package or a subclass can call it.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
