package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form kept as key/value pairs plus the product; valid when every required key has a value.
 */
public abstract class JsonFormBean extends AbsFormBean {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final String[] required;

    protected JsonFormBean(String... required) {
        this.required = required;
    }

    protected void put(String key, Object value) {
        values.put(key, value);
    }

    protected String get(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }

    @Override
    public boolean isFormValid() {
        for (String key : required) {
            if (TextUtils.isEmpty(get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getValue() != null) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            json.put("product", product);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
