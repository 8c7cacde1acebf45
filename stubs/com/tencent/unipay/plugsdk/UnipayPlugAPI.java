package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

/**
 * Stand-in for Tencent unipay's payment API, which is not part of this project: no payment is
 * made, so every payment answers unpaid (a failure) unless a test has called setPaying(true). A
 * request without a signed-in user's openid asks for a login instead.
 */
public class UnipayPlugAPI {
	private static volatile boolean paying;
	private final Context context;
	private String env = "release";
	private boolean logEnable;

	public UnipayPlugAPI(Context context) {
		this.context = context;
	}

	/** For tests only: whether payments go through. */
	public static void setPaying(boolean pays) {
		paying = pays;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setLogEnable(boolean logEnable) {
		this.logEnable = logEnable;
	}

	public void LaunchPay(UnipayGameRequest request, IUnipayServiceCallBackPro callback) {
		if (logEnable)
			Log.d("UnipayPlugAPI", env + " pay " + request.amount + " for " + request.openid + " in " + context);
		UnipayResponse response = new UnipayResponse();
		response.resultCode = paying ? 0 : -1;
		response.payState = paying ? 0 : -1;
		try {
			if (request.openid == null || request.openid.isEmpty())
				callback.UnipayNeedLogin();
			else
				callback.UnipayCallBack(response);
		} catch (RemoteException e) {
			Log.d("UnipayPlugAPI", "callback failed: " + e);
		}
	}
}
