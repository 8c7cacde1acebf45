// Stand-in for the Zeyu SDK's floating toolbar, which is not part of this project: it draws nothing, and a switch of account on the toolbar that is shown can be played.
package com.zeyu.sdk.ui.view;

import android.content.Context;
import android.util.Log;

import com.zeyu.sdk.ZeyuSDKAccountSwitchListener;
import com.zeyu.sdk.object.ZeyuUserInfo;

public class ToolBar {
	private static ToolBar shown;
	private final int position;
	private ZeyuSDKAccountSwitchListener switchListener;

	public ToolBar(Context context, int position) {
		this.position = position;
	}

	public void setZeyuSDKAccountSwitchListener(ZeyuSDKAccountSwitchListener listener) {
		switchListener = listener;
	}

	/** Plays the user's switch to that account on the toolbar that is shown; a recycled one has no listener. */
	public static void switchAccount(int userId) {
		if (shown != null && shown.switchListener != null)
			shown.switchListener.onAccountSwitched(new ZeyuUserInfo(userId, "zeyu-" + Integer.toHexString(("zeyu\n" + userId).hashCode())));
	}

	public void show() {
		shown = this;
		Log.d("ToolBar", "show at " + position + (switchListener != null ? " with account switch" : ""));
	}

	public void recycle() {
		switchListener = null;
	}
}
