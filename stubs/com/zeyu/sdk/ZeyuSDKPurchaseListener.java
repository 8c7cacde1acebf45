// Stand-in for the Zeyu SDK's purchase listener, which is not part of this project.
package com.zeyu.sdk;

public interface ZeyuSDKPurchaseListener {
	/** Paid: the game's order id as fixedPurchase was given it. */
	void onPurchaseSuccess(String cpOrderId);

	void onPurchaseFail(int errorCode, String errorMsg);

	void onPurchaseCanceled();
}
