// Stand-in for the Kaopu SDK's signed-in user, which is not part of this project.
package com.kaopu.supersdk.model;

public class UserInfo {
	private final String openid;
	private final String token;

	public UserInfo(String openid, String token) {
		this.openid = openid;
		this.token = token;
	}

	public String getImei() {
		return "000000000000000";
	}

	public String getChannelKey() {
		return "kaopu";
	}

	public String getDevicetype() {
		return "android";
	}

	public String getToken() {
		return token;
	}

	public String getOpenid() {
		return openid;
	}
}
