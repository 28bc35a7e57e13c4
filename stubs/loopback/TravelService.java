// Stand-in for the travel services: the violation query (api.example voq_navinfo/peccancy/query: plateNumber, vin,
// engineNo, platform; errCode 600 is success), the car-limit search (w.navi.example/limit/search/carLimit: city), the
// city traffic list and board (drive.navi.example opentsp/gis/api/tmc/citylist and cityboard: city) and the mileage
// integral (w.navi.example integralWeb/rest/services/getNewAccountIntegral and addNewAccountIntegral). Answers from
// stubs/loopback/travel.tsv; the board's speeds follow the hour, the tail numbers the weekday, the integral what was added.
package loopback;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TravelService implements Services.Handler {
	final List<String[]> rows = new ArrayList<String[]>();
	/** integral and kilometres by user */
	final Map<String, int[]> integral = new LinkedHashMap<String, int[]>();

	TravelService() throws Exception {
		for (String line : Files.readAllLines(Paths.get("stubs/loopback/travel.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
	}

	@Override
	public synchronized Resp handle(Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String city = SearchService.cityName(r.param("city", "北京"));
		Calendar now = Calendar.getInstance();
		if (r.path.endsWith("/peccancy/query")) {
			String plate = r.param("plateNumber", "").trim().toUpperCase();
			if (!plate.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$") || r.param("engineNo", "").isEmpty()) {
				m.put("errCode", 601);
				m.put("message", "车辆信息有误，请核对车牌号和发动机号");
				return Resp.json(m);
			}
			List<Object> list = new ArrayList<Object>();
			int points = 0, fine = 0, untreated = 0;
			for (String[] c : rows) {
				if (c[0].equals("V") && c[1].equals(plate)) {
					String[] k = {"time", "address", "reason", "point", "fine", "province", "city", "processStatus"};
					Map<String, String> v = new LinkedHashMap<String, String>();
					for (int i = 0; i < k.length; i++) {
						v.put(k[i], c[i + 2]);
					}
					list.add(v);
					if (c[9].equals("0")) {
						points += Integer.parseInt(c[5]);
						fine += Integer.parseInt(c[6]);
						untreated++;
					}
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("totalPoints", String.valueOf(points));
			d.put("totalFine", String.valueOf(fine));
			d.put("untreated", String.valueOf(untreated));
			d.put("violations", list);
			m.put("errCode", 600);
			m.put("message", "查询成功");
			m.put("data", d);
		} else if (r.path.contains("/limit/search/carLimit")) {
			int day = now.get(Calendar.DAY_OF_WEEK);
			String tail = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "不限行" : (day - 1) + "和" + (day + 4) % 10;
			List<Object> list = new ArrayList<Object>();
			for (String[] c : rows) {
				if (c[0].equals("L") && c[1].equals(city)) {
					Map<String, String> rule = new LinkedHashMap<String, String>();
					rule.put("area", c[2]);
					rule.put("time", c[3]);
					rule.put("rule", c[4].replace("{tail}", tail));
					list.add(rule);
				}
			}
			m.put("city", city);
			m.put("rules", list);
		} else if (r.path.endsWith("/tmc/citylist")) {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String> e : SearchService.ADCODES.entrySet()) {
				Map<String, String> c = new LinkedHashMap<String, String>();
				c.put("name", e.getKey());
				c.put("adcode", e.getValue());
				list.add(c);
			}
			m.put("code", 200);
			m.put("cities", list);
		} else if (r.path.endsWith("/tmc/cityboard")) {
			int hour = now.get(Calendar.HOUR_OF_DAY);
			boolean rush = hour >= 7 && hour <= 9 || hour >= 17 && hour <= 19;
			List<Object> roads = new ArrayList<Object>();
			int sum = 0;
			for (String[] c : rows) {
				if (c[0].equals("B") && c[1].equals(city)) {
					int speed = (rush ? 12 : 35) + Math.abs((c[2] + hour).hashCode()) % 30;
					Map<String, Object> road = new LinkedHashMap<String, Object>();
					road.put("name", c[2]);
					road.put("speed", speed);
					road.put("status", speed < 20 ? "拥堵" : speed < 35 ? "缓行" : "畅通");
					roads.add(road);
					sum += speed;
				}
			}
			m.put("city", city);
			// 0 (free) to 10 (jammed), from the mean speed
			m.put("index", roads.isEmpty() ? "-" : String.format("%.1f", Math.max(0, 10 - sum / roads.size() / 6.0)));
			m.put("roads", roads);
		} else if (r.path.contains("/integralWeb/")) {
			String user = r.param("userId", r.param("userid", r.param("token", "")));
			int[] v = integral.get(user);
			if (v == null) {
				integral.put(user, v = new int[2]);
			}
			if (r.path.endsWith("addNewAccountIntegral")) {
				int km = r.intParam("mileage", 0);
				v[1] += km;
				v[0] += r.intParam("integral", km);
			}
			m.put("code", 200);
			m.put("integral", v[0]);
			m.put("mileage", v[1]);
		} else {
			return Resp.text(404, "unknown travel call " + r.path);
		}
		return Resp.json(m);
	}
}
