package com.beldelin.platform.android;

import org.json.JSONObject;

/**
 * A server reply as it came: getContent is the whole reply, getData its "data" part as JSON text
 * ("" when there is none).
 */
public class BeldelinDataEntity {
	private final String content;

	public BeldelinDataEntity(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getData() {
		try {
			return BeldelinUtil.parseJson(content).optString("data");
		} catch (Exception e) {
			return "";
		}
	}
}
