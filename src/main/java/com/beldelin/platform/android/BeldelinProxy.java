package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What the game calls. It forwards each call, and the activity's lifecycle, to the channel stub
 * that the meta-data "Beldelin.proxyStub" names; without one, doLogin opens the login dialog.
 */
public class BeldelinProxy {
	private static BeldelinProxy instance;

	public Beldelin.LogoutListener logoutListener;
	public Beldelin.PurchaseDialogListener purchaseListener;
	/** The role info that the game submitted last. */
	public Bundle roleInfo;

	private BeldelinProxyStub stub;
	private Activity activity;
	private Beldelin.LoginListener loginListener;

	public static synchronized BeldelinProxy getInstance() {
		if (instance == null)
			instance = new BeldelinProxy();
		return instance;
	}

	public Bundle getMetaData() {
		return Beldelin.metaData;
	}

	/** Creates the stub that the meta-data names on the first call, then initialises it. */
	public void init(Activity activity, Beldelin.initCallback callback) {
		this.activity = activity;
		String stubClass = getMetaData().getString("Beldelin.proxyStub");
		if (stub == null && stubClass != null) {
			try {
				stub = (BeldelinProxyStub) Class.forName(stubClass).newInstance();
			} catch (Exception e) {
				BeldelinUtil.logd("BeldelinProxy", "no channel stub " + stubClass + ":" + e);
			}
			if (stub != null)
				stub.onCreate(activity.getApplication());
		}
		if (stub != null)
			stub.init(activity, callback);
		else
			callback.onComplete(0, "success");
	}

	public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
		this.activity = activity;
		this.loginListener = loginListener;
		if (stub != null)
			stub.doLogin(activity, loginListener);
		else
			new BeldelinLoginAppDialog(activity, loginListener).show();
	}

	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		this.activity = activity;
		this.loginListener = loginListener;
		if (stub != null)
			stub.reLogin(activity, loginListener);
		else
			doLogin(activity, loginListener);
	}

	public void purchase(Activity activity, String itemName, int price, int appRate, String payload,
			Beldelin.PurchaseDialogListener purchaseDialogListener) {
		stub.purchase(activity, itemName, price, appRate, payload, purchaseDialogListener);
	}

	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		if (stub != null)
			stub.exit(activity, callback);
		else
			callback.onNodialog();
	}

	public void submitRoleInfo(Activity activity, Bundle roleInfo) {
		this.roleInfo = roleInfo;
		callStub("submitRoleInfo", new Class<?>[] { Activity.class, Bundle.class }, activity, roleInfo);
	}

	public void setBeldelinServerId(String serverId) {
		Beldelin.SERVER_ID = serverId;
		callStub("setBeldelinServerId", new Class<?>[] { String.class }, serverId);
	}

	/** Calls a method that only some stubs have. */
	private void callStub(String name, Class<?>[] types, Object... args) {
		if (stub == null)
			return;
		try {
			stub.getClass().getMethod(name, types).invoke(stub, args);
		} catch (NoSuchMethodException e) {
			BeldelinUtil.logd("BeldelinProxy", name + " is not in " + stub.getClass().getName());
		} catch (Exception e) {
			BeldelinUtil.logd("BeldelinProxy", name + ":" + e.getCause());
		}
	}

	/** A stub's platform login succeeded: the game's login listener gets it. */
	public void onBeldelinInnerLoginSucceed(String message, BeldelinEntity entity) {
		loginListener.onComplete(0, message, entity);
	}

	/** The server asks for a new login: it starts again. */
	public void onBeldelinForceLogin() {
		doLogin(activity, loginListener);
	}

	public void onPause(Activity activity) {
		if (stub != null)
			stub.onPause(activity);
	}

	public void onResume(Activity activity) {
		if (stub != null)
			stub.onResume(activity);
	}

	public void onStop(Activity activity) {
		if (stub != null)
			stub.onStop(activity);
	}

	public void onRestart(Activity activity) {
		if (stub != null)
			stub.onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		if (stub != null)
			stub.onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (stub != null)
			stub.onActivityResult(activity, requestCode, resultCode, data);
	}
}
