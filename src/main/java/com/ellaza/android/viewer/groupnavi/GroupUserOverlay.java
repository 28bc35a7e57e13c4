package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.manager.overlay.GroupUserOverlayManager;
import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.map.CustomAnnotation;

/**
 * A group member on the map: the avatar in a frame coloured by the traffic there (and a voice
 * icon while the member's message plays), drawn into the manager's shared frame bitmap. A sweep
 * flag (expired) lets the manager drop members that left.
 */
public class GroupUserOverlay extends OverlayItem<GroupUserOverlayInfo> {
	private boolean expired;
	private boolean voicePlaying;
	private CustomAnnotation annotation;

	public GroupUserOverlay(GroupUserOverlayInfo info) {
		super(info);
		setLayerId(27950);
	}

	@Override
	public void createOverlay() {
		annotation = new CustomAnnotation(getLayerId(), getData().getPosition(), 0, getData().getUserId(), drawIcon());
		annotation.setClickable(true);
		setOverlay(annotation);
	}

	@Override
	public Point getPoint() {
		return getData().getPosition();
	}

	/** Takes the member's new place and traffic; null only redraws (a new avatar arrived). */
	public void update(GroupNaviUser u) {
		if (u != null) {
			getData().setPosition(new Point(u.getLon(), u.getLat()));
			getData().setTmcState(u.getTmcState());
			getData().setSpeed(u.getSpeed());
			if (annotation != null) {
				annotation.setPosition(getData().getPosition());
			}
		}
		redraw();
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public void setVoicePlaying(boolean playing) {
		voicePlaying = playing;
		redraw();
	}

	private void redraw() {
		if (annotation != null) {
			annotation.setCustomIcon(getData().getUserId(), drawIcon());
		}
	}

	private Bitmap drawIcon() {
		GroupUserOverlayManager manager = GroupUserOverlayManager.getInstance();
		Bitmap frame = manager.getFrameBitmap();
		Canvas canvas = manager.getFrameCanvas();
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		Rect bounds = new Rect(0, 0, frame.getWidth(), frame.getHeight());
		Drawable background = manager.getFrameDrawable(getData().getTmcState());
		background.setBounds(bounds);
		background.draw(canvas);
		Bitmap avatar = getData().getAvatar() != null ? getData().getAvatar() : manager.getDefaultAvatar();
		Rect inner = new Rect(bounds);
		inner.inset(bounds.width() / 8, bounds.height() / 8);
		canvas.drawBitmap(avatar, null, inner, null);
		if (voicePlaying) {
			Drawable voice = manager.getVoiceDrawable(2);
			voice.setBounds(bounds.right - bounds.width() / 3, 0, bounds.right, bounds.height() / 3);
			voice.draw(canvas);
		}
		return frame.copy(Bitmap.Config.ARGB_8888, false);
	}
}
