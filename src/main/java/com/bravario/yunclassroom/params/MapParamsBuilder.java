/*
 * Collects request parameters as string pairs in a sorted map. Strings are stored as they are and
 * ints as decimal text, while objects and string arrays are turned into Gson JSON; null strings
 * and null objects are skipped. build and getParams both return the live map itself, so later puts
 * still show up in any map already handed out.
 */
package com.bravario.yunclassroom.params;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map类型的参数构造类实现
 */
public class MapParamsBuilder implements ParamsBuilder {

	/**
	 * A TreeMap keeps keys in ascending natural order, so the built map iterates sorted whatever
	 * the insertion order. A later put with the same key replaces the earlier value.
	 */
	private Map<String, String> params = new TreeMap<String, String>();
	private Gson gson;

	@Override
	public ParamsBuilder put(String k, String v) {
		return putIfNotNull(k, v);
	}

	public MapParamsBuilder putIfNotNull(String k, String v) {
		if (v != null) {
			params.put(k, v);
		}
		return this;
	}

	@Override
	public ParamsBuilder<Map<String, String>> put(String k, Object v) {
		if (v != null) {
			String json = getGson().toJson(v);
			params.put(k, json);
		}

		return this;
	}

	@Override
	public ParamsBuilder<Map<String, String>> put(String k, int v) {
		params.put(k, v + "");
		return this;
	}

	@Override
	public ParamsBuilder putAll(Map params) {
		this.params.putAll(params);
		return this;
	}

	@Override
	public ParamsBuilder<Map<String, String>> put(@NonNull String k, @NonNull String[] values) {
		String json = getGson().toJson(values);
		params.put(k, json);
		return this;
	}

	@Override
	public Object build() {
		return getParams();
	}

	public Map<String, String> getParams() {
		return params;
	}

	private Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

}
