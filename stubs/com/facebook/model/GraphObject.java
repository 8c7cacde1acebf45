package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 3's GraphObject, which is not part of this project: a reply's JSON object. */
public class GraphObject {
	private final JSONObject inner;

	public GraphObject(JSONObject inner) {
		this.inner = inner;
	}

	public JSONObject getInnerJSONObject() {
		return inner;
	}
}
