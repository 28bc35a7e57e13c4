package com.ellaza.android.bean.announce;

import java.util.List;

/** The road conditions ahead, as the traffic announce service answers them (JSON). */
public class FrontRoadConditionBean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int count;
		private List<Content> contents;

		public int getCount() {
			return count;
		}

		public List<Content> getContents() {
			return contents;
		}
	}

	/** One road stretch: its spoken text and its links. */
	public static class Content {
		private String tmcInfo;
		private String links;

		public String getTmcInfo() {
			return tmcInfo;
		}

		public String getLinks() {
			return links;
		}
	}

	@Override
	public String toString() {
		return "FrontRoadConditionBean{code=" + code + ", count=" + (data == null ? 0 : data.count) + "}";
	}
}
