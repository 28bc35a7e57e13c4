// Stand-in for group navigation: the group service (https://w.navi.example/api/3n1-wxgroup/wxGroup/{login,
// createGroup, searchTrip, updateTrip, updateGroup}.json), its voice calls (https://wdservice.navi.example/weixin-test/
// api/3n1-wxgroupvoice/{webSocketCode, voiceUp, voiceByGroup, voiceById}) and its websocket (ws://wdservice.navi.example/
// weixin-test/api/3n1-wxgroupvoice/websocket?groupid=&userid=). Keeps groups, members and voice clips in memory; a voice
// clip sent on the socket ({"type":"voice",...,"data":base64}) goes to every socket of the group, and a new socket
// first gets the group's earlier clips. Answers {"code":200|404|1001,"data":{group, "users":[...]}} as GroupNaviViewer reads it.
package loopback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class GroupNaviService implements Services.Handler, Ws.Listener {
	static class Group {
		String groupId, groupName, ownerId, destName, code;
		int lon, lat;
		final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
		final List<JsonObject> clips = new ArrayList<JsonObject>();
		final List<Ws> sockets = new CopyOnWriteArrayList<Ws>();
	}

	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, String> nicknames = new LinkedHashMap<String, String>();
	private int seq;

	@Override
	public synchronized Resp handle(Req r) throws Exception {
		String call = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
		String user = r.param("userid", "");
		if (!r.param("nickname", "").isEmpty()) {
			nicknames.put(user, r.param("nickname"));
		}
		Group g = groups.get(r.param("groupid", r.param("groupId", "")));
		if (call.equals("login")) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("userid", user);
			for (Group x : groups.values()) {
				d.put("groupId", x.users.containsKey(user) ? x.groupId : d.get("groupId"));
			}
			return answer(user.isEmpty() ? 1001 : 200, d);
		} else if (call.equals("createGroup")) {
			if (user.isEmpty() || r.param("destName", "").isEmpty()) {
				return answer(1001, null);
			}
			g = new Group();
			seq++;
			g.groupId = "G" + seq;
			g.code = String.format("%06d", (seq * 7919 + 104729) % 1000000);
			g.ownerId = user;
			g.groupName = nick(user) + "的组队";
			dest(g, r);
			groups.put(g.groupId, g);
			join(g, user);
			return group(g);
		} else if (call.equals("searchTrip")) {
			for (Group x : groups.values()) {
				g = x.code.equals(r.param("code", "")) ? x : g;
			}
			if (g == null || user.isEmpty()) {
				return answer(404, null);
			}
			join(g, user);
			return group(g);
		} else if (call.equals("voiceById")) {
			for (Group x : groups.values()) {
				for (JsonObject c : x.clips) {
					if (c.get("id").getAsString().equals(r.param("id"))) {
						return new Resp(200, "audio/amr", Base64.getDecoder().decode(c.get("data").getAsString()));
					}
				}
			}
			return Resp.text(404, "no such clip");
		}
		if (g == null) {
			return answer(404, null);
		}
		if (call.equals("updateTrip")) {
			Map<String, Object> u = g.users.get(user);
			if (u == null) {
				return answer(404, null);
			}
			for (String k : new String[]{"lon", "lat", "speed", "tmcState"}) {
				u.put(k, r.intParam(k, (Integer) u.get(k)));
			}
			return group(g);
		} else if (call.equals("updateGroup")) {
			String action = r.param("action", "");
			if (action.equals("quit")) {
				g.users.remove(user);
			}
			if (action.equals("end") && user.equals(g.ownerId) || g.users.isEmpty()) {
				groups.remove(g.groupId);
				return answer(200, null);
			}
			if (!r.param("destName", "").isEmpty()) {
				dest(g, r);
			}
			g.groupName = r.param("groupName", g.groupName);
			return group(g);
		} else if (call.equals("webSocketCode")) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("code", g.groupId + "-" + user);
			return answer(200, d);
		} else if (call.equals("voiceUp")) {
			JsonObject clip = new JsonObject();
			clip.addProperty("type", "voice");
			clip.addProperty("groupid", g.groupId);
			clip.addProperty("userid", user);
			clip.addProperty("username", r.param("username", nick(user)));
			clip.addProperty("timelong", r.intParam("timelong", 1));
			byte[] file = r.files.get("file");
			clip.addProperty("data", file != null ? Base64.getEncoder().encodeToString(file) : r.param("data", ""));
			return answer(200, voice(g, clip));
		} else if (call.equals("voiceByGroup")) {
			List<Object> list = new ArrayList<Object>();
			for (JsonObject c : g.clips) {
				JsonObject meta = c.deepCopy();
				meta.remove("data");
				list.add(JsonParser.parseString(meta.toString()));
			}
			return Resp.json("{\"code\":200,\"data\":" + Resp.GSON.toJson(list) + "}");
		}
		return answer(1001, null);
	}

	String nick(String user) {
		return nicknames.containsKey(user) ? nicknames.get(user) : "用户" + user;
	}

	static void dest(Group g, Req r) {
		g.destName = r.param("destName");
		g.lon = r.intParam("lon", 0);
		g.lat = r.intParam("lat", 0);
	}

	void join(Group g, String user) {
		if (!g.users.containsKey(user)) {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("userid", user);
			u.put("nickname", nick(user));
			u.put("userimg", "");
			u.put("lon", 0);
			u.put("lat", 0);
			u.put("speed", 0);
			u.put("tmcState", 0);
			g.users.put(user, u);
		}
	}

	/** Keeps a clip (with its id and time) and sends it to every socket of the group. */
	Map<String, Object> voice(Group g, JsonObject clip) {
		clip.addProperty("id", g.groupId + "-" + (g.clips.size() + 1));
		clip.addProperty("uptime", System.currentTimeMillis());
		g.clips.add(clip);
		for (Ws ws : g.sockets) {
			ws.send(clip.toString());
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", clip.get("id").getAsString());
		return d;
	}

	static Resp answer(int code, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		if (data != null) {
			m.put("data", data);
		}
		return Resp.json(m);
	}

	static Resp group(Group g) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("groupId", g.groupId);
		d.put("groupName", g.groupName);
		d.put("ownerId", g.ownerId);
		d.put("destName", g.destName);
		d.put("lon", g.lon);
		d.put("lat", g.lat);
		d.put("code", g.code);
		d.put("users", new ArrayList<Object>(g.users.values()));
		return answer(200, d);
	}

	@Override
	public void onOpen(Ws ws) {
		List<JsonObject> earlier;
		synchronized (this) {
			Group g = groups.get(ws.request.param("groupid", ""));
			if (g == null) {
				ws.frame(8, new byte[]{0x0f, (byte) 0xa0}); // 4000: no such group
				return;
			}
			g.sockets.add(ws);
			earlier = new ArrayList<JsonObject>(g.clips);
		}
		for (JsonObject c : earlier) {
			ws.send(c.toString());
		}
	}

	@Override
	public void onMessage(Ws ws, String text, byte[] binary) {
		JsonElement e;
		try {
			e = JsonParser.parseString(text == null ? "" : text);
		} catch (Exception ex) {
			return;
		}
		if (e.isJsonObject() && "voice".equals(e.getAsJsonObject().has("type") ? e.getAsJsonObject().get("type").getAsString() : "")) {
			synchronized (this) {
				Group g = groups.get(ws.request.param("groupid", ""));
				if (g != null) {
					voice(g, e.getAsJsonObject());
				}
			}
		}
	}

	@Override
	public synchronized void onClose(Ws ws) {
		for (Group g : groups.values()) {
			g.sockets.remove(ws);
		}
	}
}
