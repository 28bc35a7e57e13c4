// Stand-in for the native engine's walking guidance session.
package com.ellaza.navi;

public class PedestrianSession {
	public interface EventHandler { void onPedestrianGuide(int event, String data); }
	private static final PedestrianSession INSTANCE = new PedestrianSession();
	private EventHandler handler;
	private boolean voice = true;
	public static PedestrianSession getInstance() { return INSTANCE; }
	public void setHandler(EventHandler h) { handler = h; }
	public void enableVoice(boolean enable) { voice = enable; }
	public boolean isVoiceEnabled() { return voice; }
}
