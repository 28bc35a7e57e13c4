// Stand-in for the native engine's turn icon value.
package com.ellaza.navi;

public class TurnIconModel {
	public int type, toDirection;
	public byte[] allExits;
}
