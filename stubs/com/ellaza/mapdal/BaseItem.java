// Stand-in for the native engine's search result item base.
package com.ellaza.mapdal;

public class BaseItem {
	public int type;
}
