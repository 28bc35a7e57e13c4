package com.ellaza.android.bean.datastore;

/** A price row of the server's price table: a range from start to end with each carrier's price. */
public class PriceTable {
	private int start;
	private int end;
	private PriceTableType type;

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setType(PriceTableType type) {
		this.type = type;
	}

	public PriceTable copy() {
		PriceTable t = new PriceTable();
		t.start = start;
		t.end = end;
		t.type = type;
		return t;
	}
}
