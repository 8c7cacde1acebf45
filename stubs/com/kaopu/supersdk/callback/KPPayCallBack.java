// Stand-in for the Kaopu SDK's pay callback, which is not part of this project.
package com.kaopu.supersdk.callback;

public interface KPPayCallBack {
	void onPaySuccess();

	void onPayFailed();

	void onPayCancle();
}
