// Stand-in for the native engine's TTS voice role.
package com.ellaza.mapdal;

public class TTSRoleDescription {
	private String name;
	public TTSRoleDescription(String name) { this.name = name; }
	public String getName() { return name; }
}
