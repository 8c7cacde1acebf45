package com.tencent.msdk.api;

import java.util.UUID;

/**
 * Stand-in for Tencent msdk's WGPlatform, which is not part of this project: a login answers at
 * once as a signed-in QQ user with fresh tokens, kept as the login record until logout.
 */
public class WGPlatform {

	/** A sign-in: the user's openid and the tokens issued to it; all empty when signed out. */
	public static final class LoginRecord {
		public final String openid;
		public final String openkey;
		public final String payToken;
		public final String pf;
		public final String pfKey;

		LoginRecord(String openid) {
			boolean signedIn = !openid.isEmpty();
			this.openid = openid;
			this.openkey = signedIn ? UUID.randomUUID().toString() : "";
			this.payToken = signedIn ? UUID.randomUUID().toString() : "";
			this.pf = signedIn ? "android" : "";
			this.pfKey = signedIn ? UUID.randomUUID().toString() : "";
		}
	}

	/** Receives the login record when a login has finished. */
	public interface LoginCallback {
		void onLogin(LoginRecord record);
	}

	private static LoginRecord record = new LoginRecord("");

	/** Signs a new user in unless one is signed in already, and answers at once. */
	public static void WGLogin(LoginCallback callback) {
		LoginRecord current;
		synchronized (WGPlatform.class) {
			if (record.openid.isEmpty())
				record = new LoginRecord(UUID.randomUUID().toString().replace("-", "").toUpperCase());
			current = record;
		}
		callback.onLogin(current);
	}

	public static synchronized LoginRecord WGGetLoginRecord() {
		return record;
	}

	public static synchronized void WGLogout() {
		record = new LoginRecord("");
	}

	/** Issues new tokens to the signed-in user. */
	public static synchronized void WGRefreshWXToken() {
		record = new LoginRecord(record.openid);
	}
}
