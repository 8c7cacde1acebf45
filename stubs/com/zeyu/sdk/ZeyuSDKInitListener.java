// Stand-in for the Zeyu SDK's init listener, which is not part of this project.
package com.zeyu.sdk;

public interface ZeyuSDKInitListener {
	void onInitSuccess();

	void onInitFail(int errorCode, String errorMsg);
}
