/*
 * Login goes through msdk, and its record is turned into a JSON extension that thirdPartyLogin
 * sends to the Beldelin server. The server's answer is handled on the UI thread and routed either
 * to BeldelinProxy or to the game's listener. Purchases open a QQPayDialog whose request bundle is
 * built from the current msdk login record. Lifecycle callbacks only log, and exit always leaves
 * the exit to the game.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.request.UnipayGameRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the Beldelin platform calls to Tencent's msdk for login and to QQPayDialog for purchases.
 * The init method must run first, because the other methods read beldelinProxy, which is only set
 * there.
 */
public class BeldelinProxyStubImpl4qq implements BeldelinProxyStub {

	/**
	 * The shared BeldelinProxy singleton, used to report a login success or a forced login and to
	 * reach the game's logout listener.
	 */
	BeldelinProxy beldelinProxy;

	@Override
	public void init(Activity activity, Beldelin.initCallback callback) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "init");
		// Completes synchronously with code 0, before init returns.
		callback.onComplete(0, "success");
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onCreate");
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onPause");
	}

	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onResume");
	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "onDestroy");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq",
				"onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
	}

	@Override
	public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "login");
		// Captured so that the nested anonymous callbacks can reach this instance's beldelinProxy
		// field.
		final BeldelinProxyStubImpl4qq stub = this;
		WGPlatform.WGLogin(new WGPlatform.LoginCallback() {

			@Override
			public void onLogin(WGPlatform.LoginRecord record) {
				// Each entry is key":"value, and listToJson adds the outer quotes, giving
				// {"openid":"X","token":"Y","pf":"Z"}; the msdk openkey is sent under the name
				// token.
				List<String> objs = new ArrayList<String>();
				objs.add("openid\":\"" + record.openid);
				objs.add("token\":\"" + record.openkey);
				objs.add("pf\":\"" + record.pf);
				String extension = BeldelinUtil.listToJson(objs);
				// The progress dialog stays up until the server's answer is handled below, where
				// every branch hides it.
				BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
				Beldelin.thirdPartyLogin(activity, extension, "qq", Beldelin.DEBUG_MODE, new Beldelin.LoginListener() {

					@Override
					public void onComplete(final int code, final String msg, final BeldelinEntity token) {
						// The answer is handled on the UI thread, whatever thread it arrives on.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 0 means the Beldelin login succeeded and -208 forces a new login.
								if (code == 0)
									stub.beldelinProxy.onBeldelinInnerLoginSucceed(msg, token);
								else if (code == -208) {
									stub.beldelinProxy.onBeldelinForceLogin();
								} else {
									BeldelinToastUtil.showMessage(activity, msg);
									// Only failures reach the game's loginListener directly; a
									// success or a forced login goes through BeldelinProxy
									// instead.
									loginListener.onComplete(code, msg, token);
								}
								BeldelinToastUtil.hideProgressDialog();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Opens the purchase dialog, which pays from the QQ balance of the signed-in msdk user. The
	 * dialog reports to purchaseDialogListener; the payload is not used.
	 */
	@Override
	public void purchase(Activity activity, String itemName, int price, int appRate, String payload,
			Beldelin.PurchaseDialogListener purchaseDialogListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "purchase:" + itemName + "," + price + "," + appRate + "," + payload);
		// QQPayDialog is subclassed inline so that it gets its payment parameters through
		// createRequestBundle; show() then displays it.
		new QQPayDialog(activity, itemName, price, appRate, purchaseDialogListener) {

			@Override
			Bundle createRequestBundle(int amount) {
				// Read fresh from msdk each time the bundle is built, so it reflects the user who
				// is signed in at that moment.
				WGPlatform.LoginRecord record = WGPlatform.WGGetLoginRecord();
				UnipayGameRequest request = new UnipayGameRequest();
				request.openid = record.openid;
				request.openkey = record.openkey;
				request.payToken = record.payToken;
				request.pf = record.pf;
				request.pfKey = record.pfKey;
				// The zone id is the game server id set on Beldelin, not a field of the msdk login
				// record.
				request.zoneId = Beldelin.SERVER_ID;
				request.amount = amount;
				Bundle bundle = new Bundle();
				bundle.putString("openid", record.openid);
				bundle.putString("openkey", record.openkey);
				bundle.putString("pay_token", record.payToken);
				bundle.putString("pf", record.pf);
				bundle.putString("pfkey", record.pfKey);
				bundle.putString("zoneid", Beldelin.SERVER_ID);
				bundle.putInt("amount", amount);
				// The same values travel twice: as flat fields, and inside the serializable
				// UnipayGameRequest stored under request.
				bundle.putSerializable("request", request);
				return bundle;
			}
		}.show();
	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "logout");
		// The game is told first, then msdk signs out, then a fresh login starts.
		if (beldelinProxy.logoutListener != null) {
			beldelinProxy.logoutListener.onLogout("reLogin");
		}
		WGPlatform.WGLogout();
		doLogin(activity, loginListener);
	}

	@Override
	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("KunlunProxyStubImpl4qq", "exit");
		// No exit dialog is shown, so the game handles the exit itself.
		callback.onNodialog();
	}
}
