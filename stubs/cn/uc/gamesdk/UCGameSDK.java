// Stand-in for the UC game SDK, which is not part of this project: init answers 0 unless a test makes it fail, login answers 0 at once with a stable session id for one user, exit answers -702 (the user confirmed), and pay answers -500 (cancelled) unless a test sets it to pay (0).
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {
	private static final String USER = "uc_player";
	private static final UCGameSDK SDK = new UCGameSDK();
	private static boolean loginCanceled;
	private static boolean paid;
	private static boolean initFailed;
	private UCCallbackListener logoutListener;
	private String sid;
	private PaymentInfo lastPayment;

	/** Tests only: the next sign-ins are cancelled by the user. */
	public static void setLoginCanceled(boolean canceled) {
		loginCanceled = canceled;
	}

	/** Tests only: the next inits fail. */
	public static void setInitFailed(boolean failed) {
		initFailed = failed;
	}

	/** Tests only: the next payments are paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	private static void check(UCCallbackListener listener) throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException("no callback listener");
	}

	public void setOrientation(UCOrientation orientation) {
		Log.d("UCGameSDK", "orientation " + orientation);
	}

	public void setLogoutNotifyListener(UCCallbackListener listener) throws UCCallbackListenerNullException {
		check(listener);
		logoutListener = listener;
	}

	public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.d("UCGameSDK", "initSDK " + info + ", log " + level + (debug ? ", debug" : ""));
		if (initFailed)
			listener.callback(-100, "init failed");
		else
			listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener listener) throws UCCallbackListenerNullException {
		check(listener);
		if (loginCanceled) {
			listener.callback(-10, "login cancelled");
			return;
		}
		sid = "uc-" + Integer.toHexString(USER.hashCode());
		listener.callback(0, USER);
	}

	/** The session id of the signed-in user, or null. */
	public String getSid() {
		return sid;
	}

	/** Ends the session and tells the logout listener, with the user's name. */
	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		sid = null;
		logoutListener.callback(0, USER);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.d("UCGameSDK", "submitExtendData " + type + " " + data);
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener listener) throws UCCallbackListenerNullException {
		check(listener);
		lastPayment = info;
		Log.d("UCGameSDK", "pay " + info + (paid ? ": paid" : ": not paid"));
		listener.callback(paid ? 0 : -500, info.toString());
	}

	/** Tests only: the payment that pay was given last. */
	public PaymentInfo getLastPayment() {
		return lastPayment;
	}

	public void exitSDK(Activity activity, UCCallbackListener listener) {
		listener.callback(-702, "exit");
	}

	public void destoryFloatButton(Activity activity) {
		Log.d("UCGameSDK", "destoryFloatButton");
	}
}
