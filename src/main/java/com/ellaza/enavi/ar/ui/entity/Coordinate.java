/*
 * Holds a coordinate pair as a Float array; setValues stores the given array itself.
 */
package com.ellaza.enavi.ar.ui.entity;

public class Coordinate {

	private Float[] values = new Float[2];

	public void setValues(Float[] values) {
		this.values = values;
	}

	public Float[] getValues() {
		return values;
	}

}
