// Stand-in for the web pages that ServicePage and WebPage load (life.navi.example, uc.navi.example, m.partner.example,
// mobile.navi.example, bbs.navi.example, shop.example, w.navi.example pages) and the short-url service
// (w.navi.example/surl/shorturl/shorturl?url=, answering the short link as text; /surl/s/<n> redirects back).
// Each page is plain HTML made from its path and query: its title, its parameters and links to the other pages.
package loopback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WebService implements Services.Handler {
	static final String[][] PAGES = {{"http://life.navi.example/w/3in1/list.html", "生活服务"},
			{"http://life.navi.example/w/poiShare/index.html", "分享的地点"}, {"http://m.partner.example/index.html", "合作伙伴"},
			{"http://mobile.navi.example/wap", "手机版"}, {"http://bbs.navi.example", "论坛"}, {"http://shop.example", "商城"},
			{"http://uc.navi.example/privacy/navi_ServiceTerms/index.html", "服务条款"},
			{"http://uc.navi.example/privacy/navi_PrivatePolicy/index.html", "隐私政策"}};
	final List<String> shortened = new ArrayList<String>();

	@Override
	public synchronized Resp handle(Req r) {
		if (r.path.endsWith("/surl/shorturl/shorturl")) {
			String url = r.param("url", "");
			if (!url.startsWith("http")) {
				return Resp.text(400, "bad url");
			}
			if (!shortened.contains(url)) {
				shortened.add(url);
			}
			return Resp.text(200, "http://w.navi.example/surl/s/" + shortened.indexOf(url));
		} else if (r.path.startsWith("/surl/s/")) {
			int i = Integer.parseInt(r.path.substring(8));
			if (i < 0 || i >= shortened.size()) {
				return Resp.text(404, "no such link");
			}
			Resp resp = Resp.text(302, shortened.get(i));
			resp.headers.put("Location", shortened.get(i));
			return resp;
		}
		String title = "页面";
		for (String[] p : PAGES) {
			title = (p[0].endsWith(r.host + r.path) || p[0].endsWith(r.host + r.path.replaceAll("/$", ""))) ? p[1] : title;
		}
		String name = r.param("name");
		if (name != null) {
			title = name;
		}
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
				.append("</title></head><body><h1>").append(esc(title)).append("</h1><dl>");
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			b.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(e.getValue())).append("</dd>");
		}
		b.append("</dl><ul>");
		for (String[] p : PAGES) {
			b.append("<li><a href=\"").append(p[0]).append("\">").append(p[1]).append("</a></li>");
		}
		b.append("</ul></body></html>");
		return Resp.html(b.toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
