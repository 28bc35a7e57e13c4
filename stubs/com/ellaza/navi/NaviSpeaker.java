// Stand-in for the native engine's speech queue: texts are queued and counted as spoken at once.
package com.ellaza.navi;

import java.util.ArrayList;

public class NaviSpeaker {
	private static final ArrayList<String> spoken = new ArrayList<String>();
	public static void enqueue(String text) { spoken.add(text); }
	public static boolean isPlaying() { return false; }
	public static void stop() {}
	public static ArrayList<String> getSpoken() { return spoken; }
}
