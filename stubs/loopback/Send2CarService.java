// Stand-in for the send-to-car service (https://cloud-service.example/project/3in1-send2car and
// https://wecloudservice.auto-cloud.example/project/3in1-send2car): car brands, device bind and unbind, places sent
// to a car or a phone, and the message lists, kept in memory. Answers {"code":200|10xx,"data":...} as
// Send2CarRequestManager, CarBrandListRespBean and Send2CarMessageViewer read it.
package loopback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Send2CarService implements Services.Handler {
	static final String[][] BRANDS = {{"1", "丰田"}, {"2", "本田"}, {"3", "大众"}, {"4", "比亚迪"}, {"5", "吉利"}};
	/** deviceId -> deviceType ("1" phone, "3" car) */
	final Map<String, String> devices = new LinkedHashMap<String, String>();
	/** messages, newest last: their fields as sent, plus type ("send2car" or "lastMile") and time */
	final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	@Override
	public synchronized Resp handle(Req r) throws Exception {
		String call = r.path.substring(r.path.indexOf("3in1-send2car") + 13);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int code = 200;
		if (call.equals("/autoBrand/brandList")) {
			List<Object> list = new ArrayList<Object>();
			for (String[] b : BRANDS) {
				Map<String, String> brand = new LinkedHashMap<String, String>();
				brand.put("brandId", b[0]);
				brand.put("brandName", b[1]);
				brand.put("logoUrl", "https://cloud-service.example/project/3in1-send2car/logo/" + b[0] + ".png");
				list.add(brand);
			}
			m.put("data", list);
		} else if (call.startsWith("/logo/")) {
			return new Resp(200, "image/png", SsoService.png(call.substring(6, 7)));
		} else if (call.equals("/device/bind")) {
			code = r.param("deviceId", "").isEmpty() ? 1001 : 200;
			if (code == 200) {
				devices.put(r.param("deviceId"), r.param("deviceType", "1"));
			}
		} else if (call.equals("/device/unbind")) {
			code = devices.remove(r.param("deviceId", "")) == null ? 1010 : 200;
		} else if (call.equals("/message/send") || call.equals("/message/sendToBrand")) {
			boolean brand = call.endsWith("Brand");
			if (r.param("name", "").isEmpty() || r.param("longitude") == null || r.param("latitude") == null) {
				code = 1001;
			} else if (brand && !isBrand(r.param("brandId", ""))) {
				code = 1001;
			} else {
				Map<String, String> msg = new LinkedHashMap<String, String>(r.params);
				msg.put("type", !brand && "2".equals(r.param("sendType")) ? "lastMile" : "send2car"); // 2: a car sends to the phone
				msg.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				messages.add(msg);
			}
		} else if (call.equals("/message/list")) {
			SsoService sso = (SsoService) Services.get(SsoService.class);
			synchronized (sso) {
				if (!sso.tokens.containsKey(r.param("token", ""))) {
					code = 1018;
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = messages.size() - 1; i >= 0 && code == 200; i--) {
				if (messages.get(i).get("type").equals(r.param("type", "send2car"))) {
					Map<String, Object> msg = new LinkedHashMap<String, Object>(messages.get(i));
					msg.put("longitude", (int) Double.parseDouble(messages.get(i).get("longitude")));
					msg.put("latitude", (int) Double.parseDouble(messages.get(i).get("latitude")));
					list.add(msg);
				}
			}
			if (code == 200) {
				m.put("data", list);
			}
		} else {
			return Resp.text(404, "unknown send-to-car call " + call);
		}
		m.put("code", code);
		return Resp.json(m);
	}

	static boolean isBrand(String id) {
		for (String[] b : BRANDS) {
			if (b[0].equals(id)) {
				return true;
			}
		}
		return false;
	}
}
