// Stand-in for the Kaopu SDK's entry point, which is not part of this project: it signs in one user with a stable token at once, and its pay answers unpaid unless a test sets it to pay. The float view's account switch and logout can be played.
package com.kaopu.supersdk.api;

import android.app.Activity;
import android.util.Log;

import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;

import java.util.Map;

public class KPSuperSDK {
	private static final String USER = "kaopu_player";
	private static String account = USER;
	private static UserInfo user;
	private static KPLogoutCallBack logoutCallBack;
	private static boolean loginCanceled;
	private static boolean paid;

	/** Tests only: the next sign-ins are cancelled by the user. */
	public static void setLoginCanceled(boolean canceled) {
		loginCanceled = canceled;
	}

	/** Tests only: the next payments are paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static void startGuide(Activity activity) {
		Log.d("KPSuperSDK", "startGuide");
	}

	public static void auth(Activity activity, Map<String, String> params, KPAuthCallBack callBack) {
		Log.d("KPSuperSDK", "auth " + params);
		callBack.onAuthSuccess();
	}

	public static void registerLogoutCallBack(KPLogoutCallBack callBack) {
		logoutCallBack = callBack;
	}

	/** Plays the user's switch to that account on the float view. */
	public static void floatViewSwitch(String user) {
		account = user;
		if (logoutCallBack != null)
			logoutCallBack.onSwitch();
	}

	/** Plays the user's logout on the float view. */
	public static void floatViewLogout() {
		user = null;
		if (logoutCallBack != null)
			logoutCallBack.onLogout();
	}

	public static void login(Activity activity, KPLoginCallBack callBack) {
		if (loginCanceled) {
			callBack.onLoginCanceled();
			return;
		}
		user = new UserInfo(account, "kp-" + Integer.toHexString(account.hashCode()));
		callBack.onLoginSuccess(user);
	}

	public static boolean isLogin() {
		return user != null;
	}

	public static void logoutAccount() {
		user = null;
	}

	public static void pay(Activity activity, PayParams params, KPPayCallBack callBack) {
		Log.d("KPSuperSDK", "pay " + params + (paid ? ": paid" : ": not paid"));
		if (paid)
			callBack.onPaySuccess();
		else
			callBack.onPayCancle();
	}

	public static void showFloatView(Activity activity) {
	}

	public static void closeFloatView(Activity activity) {
	}

	public static void release() {
		user = null;
	}
}
