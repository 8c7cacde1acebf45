// Stand-in for the muzhiwan SDK's entry point, which is not part of this project: results use code 1 for success and 4 for cancel; it signs in one user with a stable token at once, and its pay answers cancelled unless a test sets it to pay.
package com.muzhiwan.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.muzhiwan.sdk.pay.domain.Order;

public class MzwApiFactory {
	private static final int SUCCESS = 1;
	private static final int CANCEL = 4;
	private static final String USER = "mzw_player";
	private static final MzwApiFactory INSTANCE = new MzwApiFactory();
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

	public static MzwApiFactory getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, int orientation, MzwApiCallback callback) {
		Log.d("MzwApiFactory", "init orientation " + orientation);
		callback.onResult(SUCCESS, "init success");
	}

	public void setError(Activity activity) {
		Log.d("MzwApiFactory", "setError");
	}

	public void doLogin(Activity activity, MzwApiCallback callback) {
		if (loginCanceled) {
			callback.onResult(CANCEL, null);
			return;
		}
		callback.onResult(SUCCESS, "mzw-" + Integer.toHexString(USER.hashCode()));
	}

	public void doLogout(Activity activity) {
		Log.d("MzwApiFactory", "doLogout");
	}

	public void doPay(Activity activity, Order order, MzwApiCallback callback) {
		Log.d("MzwApiFactory", "doPay " + order + (paid ? ": paid" : ": not paid"));
		callback.onResult(paid ? SUCCESS : CANCEL, order.toString());
	}

	public void destroy(Activity activity) {
		Log.d("MzwApiFactory", "destroy");
	}
}
