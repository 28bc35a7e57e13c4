// Stand-in for the weather forecast server (drive.navi.example opentsp/cms/api/weather/v2/forecastByLocation,
// UrlConstants.forecastUrl): the weather of the nearest city it knows and a temperature computed from the latitude,
// the month and the hour. Answers {"code":200,"data":{"city":...,"weather":...,"temperature":t}} as WeatherViewer reads it.
package loopback;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

class WeatherService implements Services.Handler {
	/** city, lon, lat, weather by season (winter, spring, summer, autumn) */
	static final String[][] CITIES = {{"北京", "116.40", "39.90", "晴,多云,雷阵雨,晴"}, {"天津", "117.20", "39.13", "多云,晴,阵雨,晴"},
			{"上海", "121.47", "31.23", "阴,小雨,多云,晴"}, {"广州", "113.26", "23.13", "多云,小雨,雷阵雨,晴"}};

	@Override
	public Resp handle(Req r) {
		double lon = r.dblParam("lon", Double.NaN), lat = r.dblParam("lat", Double.NaN);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (Double.isNaN(lon) || Double.isNaN(lat)) {
			m.put("code", 400);
			return Resp.json(m);
		}
		String[] best = CITIES[0];
		int bd = Integer.MAX_VALUE;
		for (String[] c : CITIES) {
			int d = SearchService.metres(new double[]{lon, lat}, Double.parseDouble(c[1]), Double.parseDouble(c[2]));
			if (d < bd) {
				bd = d;
				best = c;
			}
		}
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH), hour = now.get(Calendar.HOUR_OF_DAY);
		// yearly swing around a mean that falls with the latitude, cooler at night
		double mean = 28 - (lat - 20) * 0.6, swing = 4 + (lat - 20) * 0.5;
		double t = mean - swing * Math.cos((month - 0.5) / 12 * 2 * Math.PI) - (hour < 6 || hour > 20 ? 5 : 0);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("city", best[0]);
		data.put("weather", best[3].split(",")[(month + 1) % 12 / 3]);
		data.put("temperature", Math.round(t));
		m.put("code", 200);
		m.put("data", data);
		return Resp.json(m);
	}
}
