/*
 * Keeps one map overlay per group-navigation user in step with GroupUserController, and supplies
 * the shared frame, avatar and voice-icon images those overlays draw with. A user-list event
 * triggers refreshUsers, which updates or creates overlays keyed by user id and removes those
 * whose user has left, adding and removing them through OverlayManager. Voice play events from
 * VoicePlayController switch the speaking state on the matching user's overlay. Both listeners are
 * registered in the private constructor, so they only start working once getInstance is first
 * called.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.VoicePlayController;
import com.ellaza.android.imagecache.BitmapCache;
import com.ellaza.android.manager.VoicePlayEventInfo;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 负责初始化用户头像背景图，并根据用户监听器变化刷新用户
 */
public class GroupUserOverlayManager {
	/**
	 * Overlay last switched to speaking by setVoicePlaying; a stop event turns it off, but the
	 * reference is kept afterwards.
	 */
	private com.ellaza.android.viewer.groupnavi.GroupUserOverlay playingUser;

	/**
	 * Registered with VoicePlayController in the constructor; it routes start and stop events to
	 * setVoicePlaying.
	 */
	private VoiceEventListener voiceListener = new VoiceEventListener();

	// *****************************用户****************************************

	private Listener.SuccinctListener userListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			// Runs on each user-list change reported by GroupUserController, to which this
			// listener is added in the constructor.
			refreshUsers();
		}
	};

	/**
	 * 刷新普通用户
	 */
	public void refreshUsers() {
		// A null list skips both the update and the removal pass, so the existing overlays stay as
		// they are.
		ArrayList<GroupNaviUser> us = GroupUserController.getInstance().getUsers();
		if (us != null) {
			for (GroupNaviUser u : us) {
				com.ellaza.android.viewer.groupnavi.GroupUserOverlay o = userOverlays
						.get(u.getUserid());
				if (o != null) {
					o.update(u);
					// The expired flag works as a mark-and-sweep marker: every user present in
					// this list has it cleared here, or on creation just below.
					o.setExpired(false);
				} else {
					o = new com.ellaza.android.viewer.groupnavi.GroupUserOverlay(createUserOverlay(u));
					o.setExpired(false);
					userOverlays.put(u.getUserid(), o);
					OverlayManager.getInstance().addMark(o);
				}
			}
			// Overlays still flagged were not in this list and are removed; the rest are flagged
			// again for the next call. Example: overlays for A and B exist and the list holds only
			// A; A's flag is cleared above, B's flag left true by the previous sweep remains, so B
			// is removed and A ends flagged.
			Iterator<Map.Entry<String, com.ellaza.android.viewer.groupnavi.GroupUserOverlay>> iter = userOverlays
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, com.ellaza.android.viewer.groupnavi.GroupUserOverlay> next = iter
						.next();
				if (next.getValue().isExpired()) {
					OverlayManager.getInstance().removeMark(next.getValue());
					// Removal goes through the iterator so the map can be changed while it is
					// walked.
					iter.remove();
				} else {
					next.getValue().setExpired(true);
				}
			}
		}
	}

	/**
	 * 清除用户
	 */
	public void clearUsers() {
		// Every overlay is taken off the map through OverlayManager before the table is emptied.
		Iterator<Map.Entry<String, com.ellaza.android.viewer.groupnavi.GroupUserOverlay>> iter = userOverlays
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, com.ellaza.android.viewer.groupnavi.GroupUserOverlay> next = iter.next();
			OverlayManager.getInstance().removeMark(next.getValue());
		}
		userOverlays.clear();

	}

	/**
	 * User id to overlay; read by refreshUsers, the avatar callback and setVoicePlaying.
	 */
	private HashMap<String, com.ellaza.android.viewer.groupnavi.GroupUserOverlay> userOverlays = new HashMap<String, com.ellaza.android.viewer.groupnavi.GroupUserOverlay>();

	/**
	 * Filled on the first getVoiceDrawable call with three animation frames.
	 */
	private Drawable[] voiceIcons;

	/**
	 * 创建用户
	 */
	private com.ellaza.android.viewer.groupnavi.GroupUserOverlayInfo createUserOverlay(GroupNaviUser u) {
		final com.ellaza.android.viewer.groupnavi.GroupUserOverlayInfo overlay = new com.ellaza.android.viewer.groupnavi.GroupUserOverlayInfo();
		overlay.setUserId(u.getUserid());
		// The Point takes longitude as x and latitude as y.
		overlay.setPosition(new Point(u.getLon(), u.getLat()));
		overlay.setTmcState(u.getTmcState());
		overlay.setSpeed(u.getSpeed());
		overlay.setUserImg(u.getUserimg());

		// Users without an image name get no avatar set here.
		if (!StringUtil.isNull(u.getUserimg())) {
			// The image is fetched asynchronously at size 132; once loaded it is cut into a 38 dp
			// circle, and the user's overlay, if still in userOverlays, has update called on it.
			BitmapCache.getInstance().loadAsync(DeviceTypeUtil.getImageUrl(u.getUserimg(), 132),
					new BitmapCache.LoadListener() {
						@Override
						public void onLoaded(Bitmap bitmap, String url, boolean isLoadFromNet) {
							if (bitmap != null) {
								overlay.setAvatar(BitmapUtil.createCircleBitmap(bitmap, LayoutUtils.dp2px(38.0F)));
								com.ellaza.android.viewer.groupnavi.GroupUserOverlay o = userOverlays.get(overlay.getUserId());
								if (o != null) {
									o.update((GroupNaviUser) null);
								}
							}
						}
					});
		}

		return overlay;
	}

	private class VoiceEventListener implements Listener.GenericListener{
		/**
		 * 处理语音播报
		 */
		public void handleVoiceEvent(VoicePlayEventInfo voiceEvent) {
			// Only start and stop events change state; any other event is ignored.
			switch (voiceEvent.getEvent()) {
			case PLAY_START:
				setVoicePlaying(voiceEvent.getVoice(), true);
				break;
			case PLAY_STOP:
				setVoicePlaying(voiceEvent.getVoice(), false);
				break;
			default:
				break;
			}
		}
        @Override
        public void onEvent(BaseEventInfo event) {
            // Every event delivered here must be a VoicePlayEventInfo, or the cast throws
            // ClassCastException.
            handleVoiceEvent((VoicePlayEventInfo) event);
        }
	}

	
	/**
	 * 设置播放消息的状态，true -- 开始示音 ， false --停止示音
	 */
	public void setVoicePlaying(ChatVoiceBean u, boolean voicePlaying) {
		// With no voice and nothing playing there is nothing to change.
		if (u == null && playingUser == null) {
			return;
		}
		// A stop turns off whichever overlay was last started, whatever voice the event carries; a
		// start does nothing when the voice's user has no overlay.
		if (!voicePlaying && playingUser != null) { // 结束时
			playingUser.setVoicePlaying(false);
		} else if (voicePlaying && u != null) {
			com.ellaza.android.viewer.groupnavi.GroupUserOverlay o = userOverlays.get(u.getUserid());
			if (o != null) {
				o.setVoicePlaying(true);
				playingUser = o;
			}
		}
	}
	
	// *****************************帧****************************************

	private Bitmap frameBitmap;
	/**
	 * One bitmap and canvas, sized from map_user_icon_outer_width and map_user_icon_outer_height,
	 * are shared by all callers; drawing on getFrameCanvas changes getFrameBitmap.
	 */
	private Canvas frameCanvas;
	private Drawable[] frameDrawables;

	/**
	 * 获取帧内部图片
	 * 
	 * @return 帧内部图片
	 */
	public Bitmap getFrameBitmap() {
		return frameBitmap;
	}

	/**
	 * 获取帧内部画布
	 * 
	 * @return 帧内部画布
	 */
	public Canvas getFrameCanvas() {
		return frameCanvas;
	}

	/**
	 * 获取帧背景
	 * 
	 * @param
	 *            tmcState -- TMC状态
	 * @return 对应TMC状态的帧背景
	 */
	public Drawable getFrameDrawable(int tmcState) {
		// TMC states 1 to 4 map to frameDrawables 0 to 3 (green, yellow, red, deep red frames);
		// any other value, such as 0, falls back to green. Example: tmcState 3 returns
		// frameDrawables[2], the red frame.
		switch (tmcState) {
		case 1:
			return frameDrawables[0];
		case 2:
			return frameDrawables[1];
		case 3:
			return frameDrawables[2];
		case 4:
			return frameDrawables[3];
		}
		// TMC -- 0
		return frameDrawables[0];
	}

	// *****************************头像****************************************

	private Bitmap defaultAvatar;

	/**
	 * 获取默认头像
	 * 
	 * @return 默认头像
	 */
	public Bitmap getDefaultAvatar() {
		// Decoded once from user_default_icon and reused on later calls.
		if (defaultAvatar == null) {
			defaultAvatar = ((BitmapDrawable) GlobalUtil.getResources()
					.getDrawable(R.drawable.user_default_icon)).getBitmap();
		}

		return defaultAvatar;
	}

	// *****************************语音图标****************************************

	/**
	 * 获取语音图标
	 *
	 * @return 语音图标
	 */
	public Drawable getVoiceDrawable(int anim) {
		if (voiceIcons == null) {
			voiceIcons = new Drawable[]{GlobalUtil.getResources().getDrawable(R.drawable.map_voice_play_white_1),
					GlobalUtil.getResources().getDrawable(R.drawable.map_voice_play_white_2),
					GlobalUtil.getResources().getDrawable(R.drawable.map_voice_play_white_3)}
			;
		}
		// anim must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		return voiceIcons[anim];
	}



	// *****************************单例****************************************

	/**
	 * 私有化构造
	 */
	private GroupUserOverlayManager() {

		frameBitmap = Bitmap.createBitmap(GlobalUtil.getResources()
				.getDimensionPixelSize(R.dimen.map_user_icon_outer_width),
				GlobalUtil.getResources().getDimensionPixelSize(R.dimen.map_user_icon_outer_height),
				Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frameBitmap);
		frameDrawables = new Drawable[] {
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_green),
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_yellow),
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_red),
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_deep_red) };

		VoicePlayController.getInstance().addListener(voiceListener);

		/** 监听普通用户刷新 */
		GroupUserController.getInstance().addUserListener(userListener);
	}

	public static GroupUserOverlayManager getInstance() {
		// The holder class is loaded on first access, so construction and listener registration
		// happen then.
		return InstanceHolder.instance;
	}

	public static final class InstanceHolder {
		public static final GroupUserOverlayManager instance = new GroupUserOverlayManager();
	}
}
