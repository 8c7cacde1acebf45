// Stand-in for the Kaopu SDK's auth callback, which is not part of this project.
package com.kaopu.supersdk.callback;

public interface KPAuthCallBack {
	void onAuthSuccess();

	void onAuthFailed();
}
