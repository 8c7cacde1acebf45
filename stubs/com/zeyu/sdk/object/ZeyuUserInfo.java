// Stand-in for the Zeyu SDK's signed-in user, which is not part of this project.
package com.zeyu.sdk.object;

public class ZeyuUserInfo {
	private final int id;
	private final String sessionId;

	public ZeyuUserInfo(int id, String sessionId) {
		this.id = id;
		this.sessionId = sessionId;
	}

	public int getId() {
		return id;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public String toString() {
		return "user " + id;
	}
}
