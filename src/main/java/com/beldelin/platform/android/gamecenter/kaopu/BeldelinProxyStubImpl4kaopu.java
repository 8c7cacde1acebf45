/*
 * Connects the Beldelin platform's login, purchase, logout and activity lifecycle calls to the
 * Kaopu SDK. init reads the screen and game-name settings from the proxy's metadata and authorises
 * with Kaopu. Once that succeeds, it registers a logout callback that tells the game and starts
 * login again. doLogin passes Kaopu's user data to Beldelin's third-party login and routes the
 * result by code, while purchase asks Beldelin for an order and then opens Kaopu payment with it.
 * The game name and the last login listener are shared between these flows; most lifecycle hooks
 * only log, but resume and stop show and close Kaopu's floating view and destroy releases the SDK.
 */
package com.beldelin.platform.android.gamecenter.kaopu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kaopu.supersdk.api.KPSuperSDK;
import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the Beldelin platform calls to the Kaopu SDK. The init method must run first, because
 * every other method reads beldelinProxy, which is only set there.
 */
public class BeldelinProxyStubImpl4kaopu implements BeldelinProxyStub {

	/**
	 * Proxy singleton whose metadata, logout listener and purchase listener the flows read; it
	 * stays null until init assigns it.
	 */
	BeldelinProxy beldelinProxy;
	/**
	 * Listener from the latest doLogin call, reused when a logout, an account switch or reLogin
	 * starts a new login.
	 */
	Beldelin.LoginListener mLoginListener;
	/**
	 * These three fields are the defaults used when the metadata lacks kaopu.gameScreen,
	 * kaopu.fullScreen or kaopu.gamename; the game name is also sent with each payment.
	 */
	private int screenType = 1;
	private boolean fullScreen = true;
	String gamename = "示例游戏";

	@Override
	public void init(Activity activity, final Beldelin.initCallback callback) {
		beldelinProxy = BeldelinProxy.getInstance();
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "init");
		KPSuperSDK.startGuide(activity);
		// Each setting keeps its field default unless its metadata key is present, so a missing
		// key changes nothing.
		if (beldelinProxy.getMetaData().containsKey("kaopu.gameScreen"))
			screenType = beldelinProxy.getMetaData().getInt("kaopu.gameScreen");
		if (beldelinProxy.getMetaData().containsKey("kaopu.fullScreen"))
			fullScreen = beldelinProxy.getMetaData().getBoolean("kaopu.fullScreen");
		if (beldelinProxy.getMetaData().containsKey("kaopu.gamename"))
			gamename = beldelinProxy.getMetaData().getString("kaopu.gamename");
		// The auth map holds only strings, so the int and the boolean are turned into text; for
		// example, screenType 1 and fullScreen true become "1" and "true", and "param" is sent
		// empty.
		Map<String, String> param = new HashMap<String, String>();
		param.put("gameName", gamename);
		param.put("screenType", screenType + "");
		param.put("fullScreen", fullScreen + "");
		param.put("param", "");
		// The init callback gets 0 on auth success and -1 on failure; the logout callback is
		// registered only after a success.
		KPSuperSDK.auth(activity, param, new KPAuthCallBack() {

			@Override
			public void onAuthSuccess() {
				callback.onComplete(0, "success");
				// On account logout or switch, notify the game and show the login again
				KPSuperSDK.registerLogoutCallBack(new KPLogoutCallBack() {

					// Switching and logging out are handled the same way: the logout listener, if
					// set, gets "success", and a new login starts with the listener stored by the
					// last doLogin.
					@Override
					public void onSwitch() {
						if (beldelinProxy.logoutListener != null) {
							beldelinProxy.logoutListener.onLogout("success");
						}
						doLogin(activity, mLoginListener);
					}

					@Override
					public void onLogout() {
						if (beldelinProxy.logoutListener != null) {
							beldelinProxy.logoutListener.onLogout("success");
						}
						doLogin(activity, mLoginListener);
					}
				});
			}

			@Override
			public void onAuthFailed() {
				callback.onComplete(-1, "authFailed");
			}
		});
	}

	@Override
	public void onPause(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onPause");
	}

	@Override
	public void onResume(Activity activity) {

		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onResume");
		// Pairs with closeFloatView in onStop, so the floating view is shown again on each resume.
		KPSuperSDK.showFloatView(activity);

	}

	@Override
	public void onStop(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onStop");
		KPSuperSDK.closeFloatView(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onDestroy");
		KPSuperSDK.release();
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onCreate");
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onRestart");
	}

	@Override
	public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "login");
		// Stored before the Kaopu login starts, so the logout callbacks and reLogin can start
		// login again with this listener.
		mLoginListener = loginListener;
		KPSuperSDK.login(activity, new KPLoginCallBack() {

			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				final List<String> objs = new ArrayList<String>();
				// Each entry is a key, then the text ":" in quotes, then the value; for example,
				// app id 1001 gives appid":"1001. The app id is read from metadata as an int and
				// the version as a float, and the list goes to BeldelinUtil.listToJson to build
				// the extension.
				objs.add("appid\":\"" + beldelinProxy.getMetaData().getInt("KAOPU_APPID"));
				objs.add("version\":\"" + beldelinProxy.getMetaData().getFloat("KAOPU_APPVERSION"));
				objs.add("imei\":\"" + userInfo.getImei());
				objs.add("channelkey\":\"" + userInfo.getChannelKey());
				objs.add("devicetype\":\"" + userInfo.getDevicetype());
				objs.add("token\":\"" + userInfo.getToken());
				objs.add("openid\":\"" + userInfo.getOpenid());

				BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "onLoginSuccess");
				// The extension, the channel name "kaopu" and the debug flag go to Beldelin's own
				// login; the progress dialog shown here is hidden inside the UI-thread handler.
				String extension = BeldelinUtil.listToJson(objs);
				BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
				Beldelin.thirdPartyLogin(activity, extension, "kaopu", Beldelin.DEBUG_MODE, new Beldelin.LoginListener() {

					@Override
					public void onComplete(final int code, final String msg, final BeldelinEntity entity) {
						// The Beldelin result is handled on the UI thread because it shows toasts
						// and dialogs.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 0 means the Beldelin login succeeded and -208 forces a new login.
								// Any other code is shown as a toast and passed to the game's
								// listener. The progress dialog is hidden after every branch.
								if (code == 0)
									beldelinProxy.onBeldelinInnerLoginSucceed(msg, entity);
								else if (code == -208) {
									beldelinProxy.onBeldelinForceLogin();
								} else {
									BeldelinToastUtil.showMessage(activity, msg);
									loginListener.onComplete(code, msg, entity);
								}

								BeldelinToastUtil.hideProgressDialog();
							}
						});

					}
				});
			}

			@Override
			public void onLoginFailed() {
				// A Kaopu failure maps to -2 and a cancel to -1, both with a null entity, and
				// neither reaches Beldelin's login.
				loginListener.onComplete(-2, "登陆失败", null);
			}

			@Override
			public void onLoginCanceled() {
				loginListener.onComplete(-1, "取消登录", null);
			}
		});
	}

	/**
	 * 接入方特殊需要的逻辑，如注册等回调
	 *
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            其他数据
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu",
				"onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);

	}

	/**
	 * 购买游戏虚拟货币接口
	 *
	 * @param itemName
	 *            商品名字
	 * @param price
	 *            商品单价
	 * @param appRate
	 *            虚拟币比例
	 * @param payload
	 *            补充字段
	 * @param purchaseDialogListener
	 *            支付结果回调
	 */
	@Override
	public void purchase(final Activity activity, final String itemName, final int price, final int appRate,
			String payload, final Beldelin.PurchaseDialogListener purchaseDialogListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "purchase:" + itemName + "," + price + "," + appRate + "," + payload);
		// Without a Kaopu login, the purchase stops at a toast and purchaseDialogListener is not
		// called.
		if (!KPSuperSDK.isLogin()) {
			BeldelinToastUtil.showMessage(activity, "请先登录");
		} else {
			// Registers the payload and the dialog listener with Beldelin before the order request
			// is made.
			Beldelin.prepareSingleChannelPurchase(activity, payload, purchaseDialogListener);
			BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
			Beldelin.getOrder("kaopu", new Beldelin.GetOrderListener() {
				@Override
				public void onComplete(int code, String msg, BeldelinDataEntity entity) {
					// Hiding the dialog first means it closes on success, on a parse error and on
					// an order failure alike.
					BeldelinToastUtil.hideProgressDialog();
					if (code == 0) {
						String data = entity.getData();
						try {
							// A parse error or a missing order_id throws JSONException, which the
							// catch below reports as -1.
							final JSONObject object = BeldelinUtil.parseJson(data);
							final String orderId = object.getString("order_id");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// price is in cents
									double amount = price / 100.0;
									// Dividing by 100.0 keeps the fraction; for example, a price
									// of 650 gives 6.5, where integer division would give 6.
									PayParams params = new PayParams();
									params.setAmount(amount);
									params.setGamename(gamename);
									params.setGameserver(Beldelin.SERVER_ID);
									params.setRolename(Beldelin.getUname());
									// The Beldelin order id and the app id are joined with "___".
									// For example, order "A1" and app id 1001 give "A1___1001".
									params.setOrderid(orderId + "___" + beldelinProxy.getMetaData().getInt("KAOPU_APPID"));
									// The item name serves as both the currency name and the
									// custom text, and appRate is passed as the proportion, with
									// custom price turned off.
									params.setCurrencyname(itemName);
									params.setProportion(appRate);
									params.setCustomPrice(false);
									params.setCustomText(itemName);

									// On success, the proxy's purchase listener, if set, gets 0
									// and the plain Beldelin order id rather than the joined one,
									// and then the dialog listener gets 0; failure gives -2 and
									// cancel gives -1.
									KPSuperSDK.pay(activity, params, new KPPayCallBack() {

										@Override
										public void onPaySuccess() {
											if (beldelinProxy.purchaseListener != null) {
												beldelinProxy.purchaseListener.onComplete(0, orderId);
											}
											purchaseDialogListener.onComplete(0, "kaopu onPaymentCompleted");
										}

										@Override
										public void onPayFailed() {
											purchaseDialogListener.onComplete(-2, "kaopu onPayment error");
										}

										@Override
										public void onPayCancle() {
											purchaseDialogListener.onComplete(-1, "kaopu onPayment cancel");
										}
									});
								}
							});
						} catch (JSONException e) {
							// A parse failure is shown as a toast and reported to the dialog
							// listener as -1.
							BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
							purchaseDialogListener.onComplete(-1, "生成订单失败，请稍后再试");
						}
					} else {
						// An order failure passes Beldelin's code and message to the dialog
						// listener unchanged.
						BeldelinToastUtil.showMessage(activity, msg);
						purchaseDialogListener.onComplete(code, msg);
					}
				}
			});
		}

	}

	@Override
	public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "logout");
		// Logs out of Kaopu, tells the game through the logout listener if one is set, then starts
		// a new login with the stored mLoginListener.
		KPSuperSDK.logoutAccount();
		if (this.beldelinProxy.logoutListener != null) {
			this.beldelinProxy.logoutListener.onLogout("success");
		}
		doLogin(activity, mLoginListener);
	}

	@Override
	public void exit(Activity activity, Beldelin.ExitCallback callback) {

		BeldelinUtil.logd("KunlunProxyStubImpl4kaopu", "exit");
		// No exit dialog is shown; the callback's onNodialog is called straight away.
		callback.onNodialog();
	}
}
