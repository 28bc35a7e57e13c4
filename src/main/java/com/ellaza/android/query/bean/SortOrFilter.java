/*
 * Models one sort or filter group parsed from server JSON: a display label, a parameter name and
 * its list of options. The label, parameter and option setters are private, so only TO_BEAN fills
 * them, while isComplexList is left for callers to set. toString renders the label followed by one
 * line per option.
 */
package com.ellaza.android.query.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>描述</b>：排序和筛选数据
 * 
 */
public class SortOrFilter implements Serializable {
	public enum TO_BEAN {
		SEARCH {
			@Override
			public SortOrFilter beanOf(JSONObject json) throws JSONException {
				SortOrFilter searchMethod = new SortOrFilter();
				searchMethod.setLable(json.getString("name"));
				searchMethod.setParamName(json.getString("paramName"));

				searchMethod.setOptions(SortOrFilterOption.TO_BEAN.SEARCH.listOf(json.getJSONArray("content"), searchMethod));
				return searchMethod;
			}

		};

		public abstract SortOrFilter beanOf(JSONObject json) throws JSONException;

		public List<SortOrFilter> listOf(JSONArray json) throws JSONException {
			List<SortOrFilter> list = null;
			// An empty array gives null, not an empty list, so callers must check for null.
			if (json.length() == 0) {
				list = null;
			} else {
				list = new ArrayList<SortOrFilter>();
				for (int i = 0; i < json.length(); i++) {
					list.add(beanOf(json.getJSONObject(i)));
				}
			}
			return list;
		}
	};

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(lable);
		builder.append("\r\n");
		if (options != null) {
			for (SortOrFilterOption option : options) {
				builder.append(option.describe()).append("\r\n");
			}
		}
		return builder.toString();
	}

	public String getLable() {
		return lable;
	}

	/** 用于界面显示 */
	private void setLable(String lable) {
		this.lable = lable;
	}

	public String getParamName() {
		return paramName;
	}

	/**
	 * 和 option 共同构成要传的参数
	 */
	private void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public List<SortOrFilterOption> getOptions() {
		return options;
	}

	private void setOptions(List<SortOrFilterOption> options) {
		this.options = options;
	}

	/** 用于界面显示 */
	private String lable;
	/**
	 * 和 option 共同构成要传的参数
	 */
	private String paramName;
	private List<SortOrFilterOption> options;

	private boolean isComplexList;

	public boolean isComplexList() {
		return isComplexList;
	}

	public void setComplexList(boolean isComplexList) {
		this.isComplexList = isComplexList;
	}
}
