// Stand-in for the Zeyu SDK's login listener, which is not part of this project.
package com.zeyu.sdk;

import com.zeyu.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKLoginListener {
	void onLoginSuccess(ZeyuUserInfo user);

	void onLoginFail(int errorCode, String errorMsg);

	void onLoginCanceled();
}
