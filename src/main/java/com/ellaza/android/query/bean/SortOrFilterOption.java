package com.ellaza.android.query.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One choice of a sort or filter (label and the value sent under the filter's parameter name). */
public class SortOrFilterOption implements Serializable {
	public enum TO_BEAN {
		SEARCH;

		public SortOrFilterOption beanOf(JSONObject json, SortOrFilter owner) throws JSONException {
			SortOrFilterOption option = new SortOrFilterOption();
			option.name = json.getString("name");
			option.value = json.getString("value");
			option.sortOrFilter = owner;
			return option;
		}

		public List<SortOrFilterOption> listOf(JSONArray json, SortOrFilter owner) throws JSONException {
			List<SortOrFilterOption> list = new ArrayList<SortOrFilterOption>();
			for (int i = 0; i < json.length(); i++) {
				list.add(beanOf(json.getJSONObject(i), owner));
			}
			return list;
		}
	}

	private String name;
	private String value;
	private SortOrFilter sortOrFilter;

	public String getName() { return name; }
	public String getValue() { return value; }
	public SortOrFilter getSortOrFilter() { return sortOrFilter; }

	public String describe() {
		return name + "=" + value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SortOrFilterOption && String.valueOf(value).equals(((SortOrFilterOption) o).value)
				&& String.valueOf(name).equals(((SortOrFilterOption) o).name);
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode() * 31 + String.valueOf(value).hashCode();
	}
}
