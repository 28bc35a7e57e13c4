// Stand-in for the native engine's polyline colouring value.
package com.ellaza.map;

public class ColorSpecifyParam {
	public int mergeMode;
	public int[] pallette;
	public byte[] segColorIndices;
}
