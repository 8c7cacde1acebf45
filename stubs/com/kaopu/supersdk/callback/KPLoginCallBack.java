// Stand-in for the Kaopu SDK's login callback, which is not part of this project.
package com.kaopu.supersdk.callback;

import com.kaopu.supersdk.model.UserInfo;

public interface KPLoginCallBack {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed();

	void onLoginCanceled();
}
