// Stand-in for the Zeyu SDK, which is not part of this project: it signs in one user with a stable session at once, and fixedPurchase answers cancelled unless a test sets it to pay.
package com.zeyu.sdk;

import android.content.Context;
import android.util.Log;

import com.zeyu.sdk.object.ZeyuUserInfo;

public class ZeyuSDK {
	private static final int USER_ID = 70001;
	private static final ZeyuSDK SDK = new ZeyuSDK();
	private static boolean loginCanceled;
	private static boolean paid;
	private int serverId;
	private String lastPurchase;

	/** Tests only: the next sign-ins are cancelled by the user. */
	public static void setLoginCanceled(boolean canceled) {
		loginCanceled = canceled;
	}

	/** Tests only: the next payments are paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static ZeyuSDK getInstance(Context context) {
		return SDK;
	}

	public void init(ZeyuSDKInitListener listener) {
		listener.onInitSuccess();
	}

	public void login(ZeyuSDKLoginListener listener) {
		if (loginCanceled)
			listener.onLoginCanceled();
		else
			listener.onLoginSuccess(new ZeyuUserInfo(USER_ID, "zeyu-" + Integer.toHexString(("zeyu\n" + USER_ID).hashCode())));
	}

	/** The user entered a game server. */
	public void reportServerLogin(int serverId) {
		this.serverId = serverId;
	}

	/** Tests only: the server that reportServerLogin was told last. */
	public int getServerId() {
		return serverId;
	}

	public void fixedPurchase(Integer serverId, String cpOrderId, Integer roleId, int money, int rate, int type,
			String itemName, ZeyuSDKPurchaseListener listener) {
		lastPurchase = "server " + serverId + ", role " + roleId + ", order " + cpOrderId + ", " + money + " for "
				+ itemName + " at " + rate + ", type " + type;
		Log.d("ZeyuSDK", "fixedPurchase " + lastPurchase + (paid ? ": paid" : ": not paid"));
		if (paid)
			listener.onPurchaseSuccess(cpOrderId);
		else
			listener.onPurchaseCanceled();
	}

	/** Tests only: what fixedPurchase was given last. */
	public String getLastPurchase() {
		return lastPurchase;
	}
}
