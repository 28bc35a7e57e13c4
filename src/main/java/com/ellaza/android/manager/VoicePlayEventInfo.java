package com.ellaza.android.manager;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/** A group member's voice message starting or stopping to play. */
public class VoicePlayEventInfo extends BaseEventInfo<VoicePlayEventInfo.Type> {
	public enum Type {
		PLAY_START, PLAY_STOP
	}

	private ChatVoiceBean voice;

	public VoicePlayEventInfo(Type type, ChatVoiceBean voice) {
		super(type);
		this.voice = voice;
	}

	public ChatVoiceBean getVoice() {
		return voice;
	}
}
