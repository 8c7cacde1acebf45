// Stand-in for the muzhiwan SDK's result callback, which is not part of this project.
package com.muzhiwan.sdk.login;

public interface MzwApiCallback {
	void onResult(int code, Object data);
}
