/*
 * Plain holder for one renewal package: its id, a duration label, coin counts and two prices. Coin
 * amounts are kept as Strings, while the normal and special prices are doubles. Any arithmetic
 * mixing the two needs parsing first.
 */
package com.ellaza.android.bean.datastore;

public class NStoreContinuePay implements Cloneable {

	/***
	 * 套餐编号
	 */
	private String _id;

	/***
	 * 套餐名称
	 */
	private String _timelong_limit;

	/***
	 * 金币数量
	 */
	private String _coin;

	/***
	 * 价格
	 */
	private double _price;

	/***
	 * 特价
	 */
	private double _special_price;

	/***
	 * 獲得金币数
	 */
	private String _special_coin;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_timelong_limit() {
		return _timelong_limit;
	}

	public void set_timelong_limit(String _timelong_limit) {
		this._timelong_limit = _timelong_limit;
	}

	public String get_coin() {
		return _coin;
	}

	public void set_coin(String _coin) {
		this._coin = _coin;
	}

	public double get_price() {
		return _price;
	}

	public void set_price(double _price) {
		this._price = _price;
	}

	public double get_special_price() {
		return _special_price;
	}

	public void set_special_price(double _special_price) {
		this._special_price = _special_price;
	}

	public String get_special_coin() {
		return _special_coin;
	}

	public void set_special_coin(String _special_coin) {
		this._special_coin = _special_coin;
	}

	/**
	 * Prints every field in declaration order and does not format the prices.
	 */
	@Override
	public String toString() {
		return "NStoreContinuePay [_id=" + _id + ", _timelong_limit=" + _timelong_limit + ", _coin=" + _coin
				+ ", _price=" + _price + ", _special_price=" + _special_price + ", _special_coin="
				+ _special_coin + "]";
	}

	/**
	 * Gives a shallow field-by-field copy through Object.clone. The String fields are shared
	 * between the original and the copy, and the doubles are copied by value.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
