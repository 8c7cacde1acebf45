// Stand-in for the Kaopu SDK's logout callback, which is not part of this project.
package com.kaopu.supersdk.callback;

public interface KPLogoutCallBack {
	void onSwitch();

	void onLogout();
}
