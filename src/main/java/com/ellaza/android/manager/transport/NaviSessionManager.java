package com.ellaza.android.manager.transport;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 服务端的会话: 每个设备 token 一个命令队列, 心跳 (/commands) 时取出。
 */
public class NaviSessionManager {

	public static final class SingletonHolder {
		public static final NaviSessionManager INSTANCE = new NaviSessionManager();
	}

	/** per token: [0] commands waiting for the next heartbeat, [1] commands handed out and not yet finished */
	private final ConcurrentHashMap<String, List<ACommand>[]> sessions = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public void onDeviceAdded(String token) {
		sessions.putIfAbsent(token, new List[] {new ArrayList<ACommand>(), new ArrayList<ACommand>()});
	}

	public void onDeviceRemoved(String token) {
		sessions.remove(token);
	}

	public void addCommand(String token, ACommand command) {
		List<ACommand>[] session = sessions.get(token);
		if (session != null && command != null) {
			synchronized (session) {
				session[0].remove(command);
				session[0].add(command);
			}
		}
	}

	public void clearCommands(String token) {
		List<ACommand>[] session = sessions.get(token);
		if (session != null) {
			synchronized (session) {
				session[0].clear();
				session[1].clear();
			}
		}
	}

	/** whether the command with this missionToken is queued or running for the device */
	public boolean hasCommand(String token, String missionToken) {
		return find(token, missionToken, false) != null;
	}

	/** the command with this missionToken, dropped from the session when remove is set */
	public ACommand find(String token, String missionToken, boolean remove) {
		List<ACommand>[] session = token == null ? null : sessions.get(token);
		if (session != null) {
			synchronized (session) {
				for (List<ACommand> list : session) {
					for (ACommand command : list) {
						if (command.getMissionToken().equals(missionToken)) {
							if (remove) {
								list.remove(command);
							}
							return command;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The waiting commands as {commands:[{command, missionToken, param}]}, null when there are
	 * none; they then count as running until their mission ends.
	 */
	public JSONObject getCommands(String token) {
		List<ACommand>[] session = token == null ? null : sessions.get(token);
		if (session == null) {
			return null;
		}
		JsonArrayBuilder array = JsonArrayBuilder.create();
		synchronized (session) {
			if (session[0].isEmpty()) {
				return null;
			}
			for (ACommand command : session[0]) {
				JSONObject json = command.parseToJson();
				array.put(JsonObjectBuilder.create().put("command", json.optString("command"))
						.put("missionToken", command.getMissionToken()).put("param", json.optJSONObject("param")));
				session[1].add(command);
			}
			session[0].clear();
		}
		return JsonObjectBuilder.create().put("commands", array).build();
	}

	public void reset() {
		sessions.clear();
	}
}
