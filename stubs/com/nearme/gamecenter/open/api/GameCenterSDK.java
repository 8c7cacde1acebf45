// Stand-in for the nearme game center SDK, which is not part of this project: it signs in one user with a stable access token at once, and its kebi pay answers a failure unless a test sets it to pay. The game center's forced re-login and forced upgrade messages can be played.
package com.nearme.gamecenter.open.api;

import android.content.Context;
import android.util.Log;

public class GameCenterSDK {
	private static final String USER = "nearme_player";
	private static GameCenterSDK instance;
	private static Context currentContext;
	private static boolean loginCanceled;
	private static boolean paid;
	private final GameCenterSettings settings;
	private String accessToken;

	private GameCenterSDK(GameCenterSettings settings) {
		this.settings = settings;
	}

	/** Tests only: the next sign-ins are cancelled by the user. */
	public static void setLoginCanceled(boolean canceled) {
		loginCanceled = canceled;
	}

	/** Tests only: the next payments are paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static void init(GameCenterSettings settings, Context context) {
		currentContext = context;
		instance = new GameCenterSDK(settings);
	}

	/** Plays the game center's message that the game must log in again. */
	public static void forceReLogin() {
		instance.settings.onForceReLogin();
	}

	/** Plays the game center's message that the user declined a required upgrade. */
	public static void cancelForcedUpgrade() {
		instance.settings.onForceUpgradeCancel();
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	public static void setmCurrentContext(Context context) {
		currentContext = context;
	}

	public void doLogin(ApiCallback callback, Context context) {
		if (loginCanceled) {
			callback.onFailure("login cancelled", 1);
			return;
		}
		String token = Integer.toHexString((settings.appKey + "\n" + USER).hashCode());
		accessToken = "{\"oauth_token\":\"" + token + "\",\"oauth_token_secret\":\""
				+ Integer.toHexString((settings.appSecret + "\n" + token).hashCode()) + "\"}";
		callback.onSuccess("{\"name\":\"" + USER + "\"}", 0);
	}

	/** The signed-in user's access token as JSON, or null before a sign-in. */
	public String doGetAccessToken() {
		return accessToken;
	}

	public void doKebiPay(ApiCallback callback, PayInfo payInfo, Context context) {
		Log.d("GameCenterSDK", "doKebiPay " + payInfo + " at rate " + GameCenterSettings.rate + (paid ? ": paid" : ": not paid"));
		if (paid)
			callback.onSuccess("paid", 0);
		else
			callback.onFailure("not paid", 1);
	}

	public void doShowSprite(Context context) {
		Log.d("GameCenterSDK", "doShowSprite " + context + ", current " + currentContext);
	}

	public void doDismissSprite(Context context) {
		Log.d("GameCenterSDK", "doDismissSprite " + context);
	}
}
