// Stand-in for the sign-in service (SSO API at https://sso-service.example/ssoapi and
// https://wdservice.navi.example/ssoapi): accounts, tokens, SMS/e-mail codes, captcha, profile, bindings, WeChat
// sign-in, QR-code sign-in and feedback, kept in memory. Answers {"code": 200|10xx, "msg": ..., "data": {...}} as
// AbsRespBean and its subclasses parse it (no "msg": the app shows its own text for each code). The code "sent" to a phone or address is the last six digits of its
// digits (padded with 0); the captcha is the last four characters of the login name, asked for after three failures.
package loopback;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class SsoService implements Services.Handler {
	/** One account. */
	static class User {
		String userId, mobile = "", email = "", password, nickname, birthday = "", photo = "", weixin, weixinNickname;
		int gender = -1;
		byte[] photoBytes;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	/** Codes sent, by phone or address. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Integer> failures = new HashMap<String, Integer>();
	/** QR codes: uid -> "" (new), "scanned", or the token of the signed-in car. */
	final Map<String, String> qr = new HashMap<String, String>();
	final List<String> feedback = new ArrayList<String>();
	private int next = 1000;

	static String codeFor(String account) {
		String d = account.replaceAll("[^0-9]", "");
		d = "000000" + (d.isEmpty() ? String.valueOf(Math.abs(account.hashCode())) : d);
		return d.substring(d.length() - 6);
	}

	static String captchaFor(String loginName) {
		return loginName.length() <= 4 ? loginName : loginName.substring(loginName.length() - 4);
	}

	@Override
	public synchronized Resp handle(Req r) throws Exception {
		Map<String, String> f = r.params;
		String call = r.path.substring(r.path.indexOf("/ssoapi") + 7);
		String token = f.containsKey("token") ? f.get("token") : r.header("x-auth-token");
		User me = token == null ? null : users.get(tokens.get(token));
		String mobile = f.get("mobile"), email = f.get("email");
		String account = mobile != null ? mobile : email;
		String code = mobile != null ? f.get("smsCode") : f.get("emailCode");
		if (call.equals("/feedback")) {
			feedback.add(f.get("content"));
			return answer(200, null);
		} else if (call.startsWith("/user/photo")) {
			User u = users.get(r.param("id"));
			return u == null || u.photoBytes == null ? Resp.text(404, "no photo") : new Resp(200, "image/png", u.photoBytes);
		} else if (call.equals("/user/captcha")) {
			return new Resp(200, "image/png", png(captchaFor(f.get("loginName") == null ? "" : f.get("loginName"))));
		} else if (call.equals("/user/sendSms") || call.equals("/user/sendEmail")) {
			return sent(account);
		} else if (call.equals("/user/checkMobile")) {
			return answer(find(mobile) != null ? 1006 : 200, null);
		} else if (call.equals("/user/register")) {
			if (find(mobile) != null) {
				return answer(1006, null);
			}
			if (!codeOk(mobile, code)) {
				return answer(1011, null);
			}
			User u = create(mobile, null);
			u.password = f.get("password");
			return session(u);
		} else if (call.equals("/user/login")) {
			String name = f.get("loginName") == null ? "" : f.get("loginName");
			Integer n = failures.get(name);
			if (n != null && n >= 3 && !captchaFor(name).equalsIgnoreCase(f.get("captcha") == null ? "" : f.get("captcha"))) {
				return answer(1017, null);
			}
			User u = find(name);
			if (u == null || u.password == null || !u.password.equals(f.get("password"))) {
				failures.put(name, n == null ? 1 : n + 1);
				return answer(u == null ? 1010 : 1021, null);
			}
			failures.remove(name);
			return session(u);
		} else if (call.equals("/user/quickLogin") || call.equals("/user/emailVerifyLogin")) {
			if (!codeOk(account, code)) {
				return answer(1011, null);
			}
			User u = find(account);
			return session(u != null ? u : create(mobile, email));
		} else if (call.equals("/user/findPasswordBySms") || call.equals("/user/findPasswordByEmail")) {
			return find(account) == null ? answer(mobile != null ? 1007 : 1009, null) : sent(account);
		} else if (call.equals("/user/validateFindPassword")) {
			return answer(find(account) == null ? 1010 : codeOk(account, code) ? 200 : 1011, null);
		} else if (call.equals("/user/resetPassword")) {
			User u = find(account);
			if (u == null || !codeOk(account, code)) {
				return answer(u == null ? 1010 : 1011, null);
			}
			u.password = f.get("newPassword");
			codes.remove(account);
			return answer(200, null);
		} else if (call.equals("/user/thirdLogin")) {
			User u = null;
			for (User x : users.values()) {
				u = f.get("openId") != null && f.get("openId").equals(x.weixin) ? x : u;
			}
			if (f.get("openId") == null || f.get("openId").isEmpty()) {
				return answer(1004, null);
			}
			if (u == null) {
				u = create(null, null);
				u.weixin = f.get("openId");
				u.weixinNickname = "微信用户" + captchaFor(u.weixin);
				u.nickname = u.weixinNickname;
			}
			return session(u);
		} else if (call.startsWith("/qrcode/")) {
			return qrcode(call, f.get("uid"), me);
		}
		// the rest need a signed-in user
		if (me == null) {
			return answer(token == null || token.isEmpty() ? 1015 : 1018, null);
		}
		if (call.equals("/user/validateToken")) {
			return answer(200, null);
		} else if (call.equals("/user/logout")) {
			tokens.remove(token);
			return answer(200, null);
		} else if (call.equals("/user/detail")) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("mobile", me.mobile);
			d.put("email", me.email);
			d.put("nickname", me.nickname);
			d.put("gender", me.gender);
			d.put("birthday", me.birthday);
			d.put("photo", me.photo);
			d.put("nickEditable", 1);
			StringBuilder bind = new StringBuilder();
			bind.append(me.mobile.isEmpty() ? "" : "mobile,").append(me.email.isEmpty() ? "" : "email,")
					.append(me.weixin == null ? "" : "weixin,");
			d.put("bindInfo", bind.length() == 0 ? "" : bind.substring(0, bind.length() - 1));
			d.put("weixinNickname", me.weixinNickname == null ? "" : me.weixinNickname);
			return answer(200, d);
		} else if (call.equals("/user/updateUserInfo")) {
			me.nickname = f.containsKey("nickname") ? f.get("nickname") : me.nickname;
			me.birthday = f.containsKey("birthday") ? f.get("birthday") : me.birthday;
			me.gender = f.containsKey("gender") ? Integer.parseInt(f.get("gender")) : me.gender;
			return answer(200, null);
		} else if (call.equals("/user/uploadIcon")) {
			byte[] b = r.files.get("file");
			if (b == null || b.length == 0) {
				return answer(1001, null);
			}
			me.photoBytes = b;
			me.photo = "https://sso-service.example/ssoapi/user/photo?id=" + me.userId + "&v=" + b.length;
			return answer(200, null);
		} else if (call.equals("/user/updatePassword")) {
			if (me.password != null && !me.password.equals(f.get("password"))) {
				return answer(1022, null);
			}
			me.password = f.get("newPassword");
			return answer(200, null);
		} else if (call.equals("/user/applyBindMobile") || call.equals("/user/applyBindEmail")) {
			User other = find(account);
			return other != null && other != me ? answer(mobile != null ? 1006 : 1008, null) : sent(account);
		} else if (call.equals("/user/checkChangeBind")) {
			String old = f.containsKey("oldMobile") ? f.get("oldMobile") : f.get("oldEmail");
			String oldCode = f.containsKey("oldSmsCode") ? f.get("oldSmsCode") : f.get("oldEmailCode");
			return answer(old != null && (old.equals(me.mobile) || old.equals(me.email)) && codeOk(old, oldCode) ? 200 : 1011, null);
		} else if (call.equals("/user/bindAccount")) {
			User other = find(account);
			if (other != null && other != me) {
				return answer(mobile != null ? 1006 : 1008, null);
			}
			if (!codeOk(account, code)) {
				return answer(1011, null);
			}
			if (mobile != null) {
				me.mobile = mobile;
			} else {
				me.email = email == null ? "" : email;
			}
			return answer(200, null);
		} else if (call.equals("/user/thirdBind")) {
			me.weixin = f.get("openId");
			me.weixinNickname = "微信用户" + captchaFor(me.weixin == null ? "" : me.weixin);
			return answer(200, null);
		} else if (call.equals("/user/thirdUnbind")) {
			if (me.mobile.isEmpty() && me.email.isEmpty()) {
				return answer(1016, null);
			}
			me.weixin = null;
			me.weixinNickname = null;
			return answer(200, null);
		}
		return answer(1001, null);
	}

	Resp qrcode(String call, String uid, User me) throws Exception {
		if (call.equals("/qrcode/load")) {
			String id = UUID.randomUUID().toString().replace("-", "");
			qr.put(id, "");
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("uid", id);
			d.put("imgBase64", Base64.getEncoder().encodeToString(png(id.substring(0, 6))));
			return answer(200, d);
		}
		String state = uid == null ? null : qr.get(uid);
		if (state == null) {
			return answer(1020, null);
		}
		if (call.equals("/qrcode/modifyStatus")) {
			if (me == null) {
				return answer(1015, null);
			}
			qr.put(uid, "scanned");
			return answer(200, null);
		} else if (call.equals("/qrcode/login")) {
			if (me == null) {
				return answer(1015, null);
			}
			String t = UUID.randomUUID().toString();
			tokens.put(t, me.userId);
			qr.put(uid, t);
			return answer(200, null);
		} else if (call.equals("/qrcode/queryCarLoginState")) {
			User u = users.get(tokens.get(state));
			if (u == null) {
				return answer(204, null);
			}
			qr.remove(uid);
			Map<String, Object> d = userData(u, state);
			d.put("mobile", u.mobile);
			d.put("email", u.email);
			return answer(200, d);
		}
		return answer(1001, null);
	}

	User find(String account) {
		if (account == null || account.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (account.equals(u.mobile) || account.equals(u.email)) {
				return u;
			}
		}
		return null;
	}

	User create(String mobile, String email) {
		User u = new User();
		u.userId = String.valueOf(++next);
		u.mobile = mobile == null ? "" : mobile;
		u.email = email == null ? "" : email;
		String a = mobile != null ? mobile : email != null ? email : u.userId;
		u.nickname = "用户" + captchaFor(a);
		users.put(u.userId, u);
		return u;
	}

	boolean codeOk(String account, String code) {
		return account != null && code != null && code.equals(codes.get(account));
	}

	Resp sent(String account) {
		if (account == null || account.isEmpty()) {
			return answer(1001, null);
		}
		codes.put(account, codeFor(account));
		return answer(200, null);
	}

	Resp session(User u) {
		String t = UUID.randomUUID().toString();
		tokens.put(t, u.userId);
		Map<String, Object> d = userData(u, t);
		d.put("mobile", u.mobile);
		d.put("email", u.email);
		return answer(200, d);
	}

	static Map<String, Object> userData(User u, String token) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("userId", u.userId);
		d.put("token", token);
		d.put("nickname", u.nickname);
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

	/** A small PNG showing the text (as plain bars when no font can be drawn). */
	static byte[] png(String text) throws Exception {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(Color.BLACK);
		try {
			g.drawString(text, 10, 26);
		} catch (Throwable t) {
			for (int i = 0; i < text.length(); i++) {
				g.fillRect(8 + i * 14, 40 - (text.charAt(i) % 30), 10, text.charAt(i) % 30);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
