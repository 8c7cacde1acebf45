// Stand-in for the Zeyu SDK's account switch listener, which is not part of this project.
package com.zeyu.sdk;

import com.zeyu.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKAccountSwitchListener {
	void onAccountSwitched(ZeyuUserInfo user);
}
