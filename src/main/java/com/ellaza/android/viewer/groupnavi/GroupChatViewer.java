package com.ellaza.android.viewer.groupnavi;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupChatController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.util.audio.AudioPlayer;
import com.ellaza.android.util.audio.AudioRecorder;
import com.ellaza.android.util.audio.silk.SilkAudioPlayer;
import com.ellaza.android.util.audio.silk.SilkAudioRecorder;
import com.ellaza.android.viewer.user.UserFormViewer;
import com.ellaza.android.websocket.WebSocketClient;
import com.ellaza.android.websocket.WebSocketListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * GroupChatPage: the group's voice chat over the group voice websocket. Holding the button
 * records a SILK clip (SilkAudioRecorder) that is sent to the group when released; received
 * clips are listed and played on a tap (SilkAudioPlayer). A clip travels as {"type":"voice",
 * "groupid","userid","username","timelong","data":base64}.
 */
public class GroupChatViewer extends UserFormViewer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private WebSocketClient socket;
	private LinearLayout list;
	private AudioRecorder recorder;
	private String groupId = "";

	@Override
	protected String getTitle() {
		return "语音聊天";
	}

	@Override
	protected void onBuild() {
		GroupChatController.getInstance().enterChat();
		GroupBean group = GroupUserController.getInstance().getGroupBean();
		groupId = group == null || group.getGroupId() == null ? "" : group.getGroupId();
		list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		content.addView(list);
		Button talk = addButton("按住说话", null);
		talk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopRecordAndSend();
				}
				return true;
			}
		});
		socket = new WebSocketClient.Builder(getContext())
				.setUrl(UrlConstants.wxGroupSocketUrl + "?groupid=" + groupId + "&userid="
						+ UserLoginManager.getInstance().getLoginInfo().getUserId())
				.build();
		socket.setListener(new WebSocketListener() {
			@Override
			public void onMessage(final String text) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						receive(text);
					}
				});
			}
		});
		socket.connect();
	}

	private void startRecord() {
		try {
			File recording = File.createTempFile("voice", ".silk", getContext().getCacheDir());
			recorder = SilkAudioRecorder.getInstance();
			recorder.setCallback(new AudioRecorder.RecordCallback() {
				@Override
				public void onRecordFinished(final String outputPath, final int recordedDuration) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							send(outputPath, recordedDuration / 1000);
						}
					});
				}

				@Override
				public void onError(Throwable throwable) {
					ToastUtils.showLongToastOnUiThread("无法录音，请检查麦克风权限");
				}
			});
			recorder.start(recording.getAbsolutePath());
		} catch (Exception e) {
			recorder = null;
			toast("无法录音，请检查麦克风权限");
		}
	}

	private void stopRecordAndSend() {
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder = null;
	}

	/** The finished clip (its file is complete once the recorder reports it) goes to the group. */
	private void send(String path, int seconds) {
		if (seconds < 1) {
			toast("说话时间太短");
			return;
		}
		try {
			RandomAccessFile f = new RandomAccessFile(path, "r");
			byte[] data = new byte[(int) f.length()];
			f.readFully(data);
			f.close();
			JSONObject msg = new JSONObject().put("type", "voice").put("groupid", groupId)
					.put("userid", UserLoginManager.getInstance().getLoginInfo().getUserId())
					.put("username", LoginManager.getInstance().getNickName())
					.put("timelong", seconds).put("data", Base64.encodeToString(data, Base64.NO_WRAP));
			if (!socket.send(msg.toString())) {
				toast("发送失败，请检查网络");
			}
		} catch (Exception e) {
			toast("发送失败");
		}
	}

	private void receive(String text) {
		try {
			JSONObject msg = new JSONObject(text);
			if (!"voice".equals(msg.optString("type"))) {
				return;
			}
			File file = File.createTempFile("voice", ".silk", getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			out.write(Base64.decode(msg.optString("data"), Base64.DEFAULT));
			out.close();
			final ChatVoiceBean voice = new ChatVoiceBean();
			voice.setUserid(msg.optString("userid"));
			voice.setUsername(msg.optString("username"));
			voice.setGroupid(msg.optString("groupid"));
			voice.setTimelong(msg.optInt("timelong"));
			voice.setFilePath(file.getAbsolutePath());
			voice.setStatus(ChatVoiceBean.STATUS_UNREAD);
			final Button item = new Button(getContext());
			item.setText(voice.getUsername() + "  " + voice.getTimelong() + "\"  ●");
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(voice);
					item.setText(voice.getUsername() + "  " + voice.getTimelong() + "\"");
				}
			});
			list.addView(item);
		} catch (Exception e) {
			// not a voice clip
		}
	}

	private void play(ChatVoiceBean voice) {
		SilkAudioPlayer.getInstance().play(voice.getFilePath(), new AudioPlayer.PlayCallback() {
			@Override
			public void onComplete() {
			}

			@Override
			public void onError(Throwable throwable) {
				ToastUtils.showLongToastOnUiThread("无法播放");
			}
		});
		voice.setStatus(ChatVoiceBean.STATUS_READ);
	}

	@Override
	public void onDestroy() {
		if (socket != null) {
			socket.disconnect();
			socket = null;
		}
		super.onDestroy();
	}
}
