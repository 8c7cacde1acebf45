package com.beldelin.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * A channel's adapter: BeldelinProxy forwards the game's calls and the activity's lifecycle to
 * it. A stub may also have submitRoleInfo(Activity, Bundle) and setBeldelinServerId(String).
 */
public interface BeldelinProxyStub {
	void onCreate(Application application);

	void init(Activity activity, Beldelin.initCallback callback);

	void doLogin(Activity activity, Beldelin.LoginListener loginListener);

	void reLogin(Activity activity, Beldelin.LoginListener loginListener);

	void purchase(Activity activity, String itemName, int price, int appRate, String payload,
			Beldelin.PurchaseDialogListener purchaseDialogListener);

	void exit(Activity activity, Beldelin.ExitCallback callback);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
