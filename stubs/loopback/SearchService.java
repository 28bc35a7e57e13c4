// Stand-in for the search server https://search.example/search2015 (/search, /search/suggest, /search/topicconfig,
// /search/hitlog). Searches the places in stubs/loopback/pois.tsv: keyword and city matching, topic filters and
// sorting, distance from the given location, paging, suggestions by prefix, and a hit log kept in memory.
// A place's photos (the last column of pois.tsv) are picture URLs that ImageService serves.
// Answers {"status": 0|1, "toast": ..., "data": {...}} as ResponseParser reads it.
package loopback;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SearchService implements Services.Handler {
	static final String[][] TOPICS = {{"加油", "gasstation"}, {"停车", "park"}, {"充电", "chargestation"},
			{"酒店", "hotel"}, {"宾馆", "hotel"}, {"住宿", "hotel"}, {"美食", "food"}, {"餐", "food"}, {"饭店", "food"},
			{"银行", "bank"}, {"医院", "hospital"}, {"景点", "scenic"}, {"车站", "traffic"}, {"机场", "traffic"},
			{"大学", "education"}, {"学校", "education"}};
	/** Category words offered as suggestions for their prefixes. */
	static final String[] CATEGORIES = {"加油站", "停车场", "充电站", "酒店", "美食", "餐厅", "银行", "医院", "景点", "火车站",
			"机场", "大学"};
	static final Map<String, String> ADCODES = new LinkedHashMap<String, String>();

	static {
		ADCODES.put("北京", "110000");
		ADCODES.put("上海", "310000");
		ADCODES.put("广州", "440100");
		ADCODES.put("天津", "120000");
	}

	final List<String[]> pois = new ArrayList<String[]>();
	/** Hit log entries: interface_path, keywords, city, poi_id, poi_sequence. */
	final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	SearchService() throws Exception {
		for (String line : Files.readAllLines(Paths.get("stubs/loopback/pois.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				pois.add((line + "\t ").split("\t"));
			}
		}
	}

	@Override
	public Resp handle(Req r) {
		String p = r.path;
		if (p.endsWith("/search/suggest")) {
			return suggest(r);
		} else if (p.endsWith("/search/topicconfig")) {
			return topicConfig(r.param("data_type", ""));
		} else if (p.endsWith("/search/hitlog")) {
			Map<String, String> hit = new LinkedHashMap<String, String>(r.params);
			hits.add(hit);
			return answer(0, null, new LinkedHashMap<String, Object>());
		} else if (p.endsWith("/search")) {
			return search(r);
		}
		return Resp.text(404, "unknown search service " + p);
	}

	static Resp answer(int status, String toast, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("toast", toast);
		m.put("data", data);
		return Resp.json(m);
	}

	static String topicOf(String keyword) {
		for (String[] t : TOPICS) {
			if (keyword.contains(t[0])) {
				return t[1];
			}
		}
		return null;
	}

	/** A "lon,lat" (degrees or 1e-5 degrees, or any text with two numbers) as degrees; null if none. */
	static double[] point(String s) {
		if (s == null) {
			return null;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s);
		double[] d = new double[2];
		for (int i = 0; i < 2; i++) {
			if (!m.find()) {
				return null;
			}
			d[i] = Double.parseDouble(m.group());
			if (Math.abs(d[i]) > 360) {
				d[i] /= 100000;
			}
		}
		return d[0] < d[1] ? new double[]{d[1], d[0]} : d; // lon is the larger in China
	}

	/** The centre of an "area" parameter ("lon,lat;lon,lat" in 1e-5 degrees, as the app sends it), in degrees. */
	static double[] areaCentre(String area) {
		String[] n = area == null ? new String[0] : area.split("[,;]");
		if (n.length != 4) {
			return null;
		}
		double[] d = new double[4];
		for (int i = 0; i < 4; i++) {
			d[i] = Double.parseDouble(n[i].trim()) / 100000;
		}
		return point((d[0] + d[2]) / 2 + "," + (d[1] + d[3]) / 2);
	}

	/** Metres between two lon/lat points (haversine). */
	static int metres(double[] a, double lon, double lat) {
		double r = Math.PI / 180, dLat = (lat - a[1]) * r, dLon = (lon - a[0]) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(a[1] * r) * Math.cos(lat * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static String cityName(String c) {
		if (c == null) {
			return "";
		}
		c = c.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	/** The city of the nearest place to a point. */
	String nearestCity(double[] at) {
		String best = "";
		int bd = Integer.MAX_VALUE;
		for (String[] p : pois) {
			int d = metres(at, Double.parseDouble(p[8]), Double.parseDouble(p[9]));
			if (d < bd) {
				bd = d;
				best = p[1];
			}
		}
		return best;
	}

	boolean matches(String[] p, String keyword, String topic) {
		if (topic != null && topic.equals(p[3])) {
			return true;
		}
		for (String w : keyword.split("\\s+")) {
			if (!(p[2].contains(w) || p[4].contains(w) || p[5].contains(w) || p[6].contains(w))) {
				return false;
			}
		}
		return true;
	}

	Resp search(Req r) {
		String keyword = r.param("keywords", "").trim();
		if (keyword.isEmpty()) {
			return answer(-1, "请输入关键字", null);
		}
		String topic = topicOf(keyword);
		double[] loc = point(r.param("curr_location", r.param("location")));
		String searchType = r.param("search_type", "");
		// a city chosen on a nearby no-result page ("from_distribution") searches that city, not around the point
		boolean nearby = searchType.contains("around") && !searchType.contains("from_distribution") && loc != null;
		String city = cityName(r.param("city"));
		double[] centre = loc != null ? loc : areaCentre(r.param("area"));
		if (city.isEmpty() && centre != null) {
			city = nearestCity(centre);
		}
		String brand = r.param("brand", "");
		List<String[]> found = new ArrayList<String[]>();
		Map<String, Integer> otherCities = new LinkedHashMap<String, Integer>();
		for (String[] p : pois) {
			if (!matches(p, keyword, topic) || (!brand.isEmpty() && !brand.equals(p[5]))) {
				continue;
			}
			if (nearby ? metres(loc, Double.parseDouble(p[8]), Double.parseDouble(p[9])) <= 10000
					: city.isEmpty() || p[1].equals(city)) {
				found.add(p);
			} else {
				Integer n = otherCities.get(p[1]);
				otherCities.put(p[1], n == null ? 1 : n + 1);
			}
		}
		final double[] at = loc;
		final String kw = keyword;
		final String sort = r.param("sort", "default");
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				if ("price".equals(sort)) {
					return Double.compare(price(a), price(b));
				}
				if (!"distance".equals(sort)) {
					int na = a[2].contains(kw) ? 0 : 1, nb = b[2].contains(kw) ? 0 : 1;
					if (na != nb || at == null) {
						return na - nb;
					}
				}
				return at == null ? 0 : metres(at, Double.parseDouble(a[8]), Double.parseDouble(a[9]))
						- metres(at, Double.parseDouble(b[8]), Double.parseDouble(b[9]));
			}
		});
		int size = r.intParam("page_size", 10);
		size = size <= 0 ? 10 : size;
		int page = Math.max(1, r.intParam("page_num", 1));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("keyword", keyword);
		data.put("city", city.isEmpty() ? null : city);
		if (topic != null) {
			data.put("poiStyle", "food".equals(topic) || "hotel".equals(topic) ? "pic_star_price" : topic);
			data.put("filter", topic);
			data.put("topicName", topic);
		}
		data.put("isNearby", nearby ? 1 : 0);
		if (nearby) {
			Map<String, Object> np = new LinkedHashMap<String, Object>();
			np.put("center", loc[0] + "," + loc[1]);
			np.put("range", 10000);
			data.put("nearbyParam", np);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			list.add(poi(found.get(i), loc, keyword));
		}
		data.put("pois", list);
		Map<String, Object> total = new LinkedHashMap<String, Object>();
		total.put("pageSize", size);
		total.put("totleCount", found.size());
		total.put("pageNum", page);
		data.put("total", total);
		if (found.isEmpty()) {
			List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Integer> e : otherCities.entrySet()) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("name", e.getKey());
				c.put("adcode", ADCODES.get(e.getKey()));
				c.put("count", e.getValue());
				cities.add(c);
			}
			data.put("cities", cities);
			data.put("corrections", corrections(keyword));
			return answer(cities.isEmpty() ? 1 : 0, cities.isEmpty() ? "没有找到" + keyword : null, data);
		}
		return answer(0, null, data);
	}

	static double price(String[] p) {
		String e = p[12];
		int i = e.indexOf("92=");
		return Double.parseDouble(i >= 0 ? e.substring(i + 3, e.indexOf(';', i) < 0 ? e.length() : e.indexOf(';', i))
				: p[11].trim().isEmpty() ? "0" : p[11]);
	}

	/** Place names that share the most characters with a keyword that found nothing. */
	List<String> corrections(String keyword) {
		List<String> out = new ArrayList<String>();
		for (int want = keyword.length(); want >= 2 && out.size() < 3; want--) {
			for (String[] p : pois) {
				int n = 0;
				for (char c : keyword.toCharArray()) {
					n += p[2].indexOf(c) >= 0 ? 1 : 0;
				}
				if (n == want && !out.contains(p[2]) && out.size() < 3) {
					out.add(p[2]);
				}
			}
		}
		return out;
	}

	Map<String, Object> poi(String[] p, double[] loc, String keyword) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		double lon = Double.parseDouble(p[8]), lat = Double.parseDouble(p[9]);
		m.put("nid", p[0]);
		m.put("name", p[2]);
		m.put("city", p[1]);
		m.put("typeName", p[4]);
		m.put("type", p[3]);
		if (!p[5].isEmpty()) {
			m.put("brand", p[5]);
		}
		m.put("address", p[6]);
		m.put("phone", p[7]);
		m.put("lon", (int) Math.round(lon * 100000));
		m.put("lat", (int) Math.round(lat * 100000));
		m.put("naviLon", (int) Math.round(lon * 100000));
		m.put("naviLat", (int) Math.round(lat * 100000));
		m.put("openingTime", p[10]);
		int price = Integer.parseInt(p[11].trim().isEmpty() ? "0" : p[11].trim());
		m.put("price", price);
		if (price > 0) {
			m.put("priceText", "¥" + price);
		}
		m.put("searchKeyword", keyword);
		if (loc != null) {
			m.put("distance", String.valueOf(metres(loc, lon, lat)));
		}
		m.put("rank", 0); // every place has a rank (tenths of a star), 0 unless its extra column gives one
		Map<String, String> oil = new LinkedHashMap<String, String>();
		for (String kv : p[12].trim().split(";")) {
			int e = kv.indexOf('=');
			if (e < 0) {
				continue;
			}
			String k = kv.substring(0, e), v = kv.substring(e + 1);
			if (Character.isDigit(k.charAt(0))) {
				oil.put(k, v);
			} else {
				m.put(k, Integer.parseInt(v));
			}
		}
		if (p.length > 14 && !p[13].trim().isEmpty()) {
			m.put("photoList", p[13].trim().split(","));
		}
		if (!oil.isEmpty()) {
			m.put("oilPriceMap", oil);
			m.put("oilPrice", oil.toString().replace("{", "").replace("}", ""));
		}
		return m;
	}

	/** Suggestions: places whose name starts with (then contains) the prefix, nearest city first. */
	Resp suggest(Req r) {
		String prefix = r.param("keywords", "").trim();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!prefix.isEmpty()) {
			String city = cityName(r.param("city"));
			double[] loc = point(r.param("location"));
			if (city.isEmpty() && loc != null) {
				city = nearestCity(loc);
			}
			for (int pass = 0; pass < 4; pass++) {
				for (String[] p : pois) {
					boolean inCity = city.isEmpty() || p[1].equals(city);
					boolean hit = pass % 2 == 0 ? p[2].startsWith(prefix) : !p[2].startsWith(prefix) && p[2].contains(prefix);
					if (hit && inCity == pass < 2 && list.size() < 10) {
						Map<String, Object> s = new LinkedHashMap<String, Object>();
						s.put("name", p[2]);
						s.put("nid", p[0]);
						s.put("address", p[6]);
						s.put("city", p[1]);
						s.put("location", p[8] + "," + p[9]);
						list.add(s);
					}
				}
			}
			for (String name : CATEGORIES) {
				if (name.startsWith(prefix) && list.size() < 10) {
					Map<String, Object> s = new LinkedHashMap<String, Object>();
					s.put("name", name);
					s.put("searchType", "category");
					list.add(0, s);
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("suggestPois", list);
		return answer(list.isEmpty() ? 1 : 0, null, data);
	}

	/** The sort and filter choices of a topic (SortOrFilter: name, paramName, content of name/value). */
	static Resp topicConfig(String topic) {
		List<Object> configs = new ArrayList<Object>();
		List<String[]> sorts = new ArrayList<String[]>();
		sorts.add(new String[]{"默认排序", "default"});
		sorts.add(new String[]{"距离最近", "distance"});
		if ("gasstation".equals(topic) || "food".equals(topic) || "hotel".equals(topic) || "park".equals(topic)) {
			sorts.add(new String[]{"价格最低", "price"});
		}
		configs.add(config("排序", "sort", sorts));
		if ("gasstation".equals(topic)) {
			configs.add(config("品牌", "brand", Services.list(new String[]{"全部品牌", ""},
					new String[]{"中国石化", "中国石化"}, new String[]{"中国石油", "中国石油"}, new String[]{"壳牌", "壳牌"})));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("configs", configs);
		return Resp.json(m);
	}

	static Map<String, Object> config(String name, String param, List<String[]> options) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("name", name);
		c.put("paramName", param);
		List<Object> content = new ArrayList<Object>();
		for (String[] o : options) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("name", o[0]);
			m.put("value", o[1]);
			content.add(m);
		}
		c.put("content", content);
		return c;
	}
}
